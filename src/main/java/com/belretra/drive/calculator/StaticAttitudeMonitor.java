/*
 * Decides from accelerometer samples whether the device has stayed still. Motion events from the
 * event bus are appended under the object lock, and an Integer event of 1 evaluates all collected
 * samples. Fewer than 10 samples, or a spread outside the band checked below, posts Event(2).
 * Otherwise it posts Event(3) with SLEEP_TIME set to 120000.
 */
package com.belretra.drive.calculator;

import com.belretra.drive.event.Event;
import com.belretra.drive.event.EventBus;
import com.belretra.drive.model.Motion;
import com.google.common.eventbus.Subscribe;

import java.util.LinkedList;
import java.util.List;

import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.MathUtils;

@Deprecated
public class StaticAttitudeMonitor {
	
	private List<Motion> motions= new LinkedList<Motion>();
	
	@Subscribe
	public synchronized void monitor(Motion motion){
		motions.add(motion);
	}
	
	@Subscribe
	public void end(Integer flag){
		if(flag==1){
			int size=motions.size();
			if(size<10){
				EventBus.getInstance().post(new Event(2));
				return;
			}
			double[] accX=new double[size];
			double[] accY=new double[size];
			double[] accZ=new double[size];
			int i=0;
			for(Motion m:motions){
				accX[i]=m.getAccelerationX();
				accY[i]=m.getAccelerationY();
				accZ[i]=m.getAccelerationZ();
				i++;
			}
			// Each axis is smoothed with MathUtils.ema, and the three axes' standard deviations
			// are then averaged into one figure.
			accX=MathUtils.ema(accX);
			accY=MathUtils.ema(accY);
			accZ=MathUtils.ema(accZ);
			double sX=MathUtils.getStandardDiviation(accX);
			double sY=MathUtils.getStandardDiviation(accY);
			double sZ=MathUtils.getStandardDiviation(accZ);
			double avg=MathUtils.getAverage(new double[]{sX,sY,sZ});
			FileUtils.writeDebugFileToSD("sensor_val:"+avg+",ori:");
			// Spread above 0.03 and spread below 0.002 both count as failure.
			if(avg>0.03||avg<0.002){
				EventBus.getInstance().post(new Event(2));
				return;
			}
			Event static_end=new Event(3);
			static_end.setParam("SLEEP_TIME", 120*1000);
			EventBus.getInstance().post(static_end);
		}
	}
}
