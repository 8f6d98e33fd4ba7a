package com.velleria.zebra.api;

import com.velleria.zebra.base.Model;

/**
 * The model of the popup advertisement; the presenter fetches the popup through HomeApiUtils.
 */
public class PopupMarketModel extends Model {
}
