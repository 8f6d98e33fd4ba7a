/*
 * Contract for one link of the GPS fix repair chain.
 */
package com.belretra.drive.service;

import com.belretra.drive.model.GpsLocationBean;

public interface LocationHandler {
	
	public void handle(GpsLocationBean location);
}
