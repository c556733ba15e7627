/*
 * Turns a step count into distance or calorie strings, optionally using height and weight, and
 * returns "-1" for any negative input.
 */
package com.quadetec.ms.sdk.modules;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import com.quadetec.ms.sdk.definitions.MSDefinition;

public class SportModule {
	
	private DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");
		
	public String getDistance(int steps, int unit){
		twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
		
		if(steps < 0)
			return "-1";
		else{
			if(unit == MSDefinition.UNIT_KILOMETERS){
				// Assumes 0.6 m per step: 1000 steps give "0.6" km, or 0.372 miles, shown as
				// "0.37"; commas become dots so the output does not depend on the locale.
				return twoDecimalFormat.format((float) steps * 0.6 * 0.001).replace(",", ".");
			}else if(unit == MSDefinition.UNIT_MILES){
				return twoDecimalFormat.format((float) steps * 0.6 * 0.001 * 0.62).replace(",", ".");
			}
		}
		return "-1";
	}
	
	
	public String getDistanceWithHeight(int steps, int height, int unit){
		twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
				
		if(steps < 0 || height < 0)
			return "-1";
		else{
			if(unit == MSDefinition.UNIT_KILOMETERS){
				// Stride is height × 0.41 cm: 10000 steps at 170 cm give 697000 cm, shown as
				// "6.97" km.
				return twoDecimalFormat.format((float) steps * height * 41 / 100f / 1000 / 100f).replace(",", ".");
			}else if(unit == MSDefinition.UNIT_MILES){
				return twoDecimalFormat.format((float) steps * height * 41 / 100f / 1000 / 100f * 0.62).replace(",", ".");
			}
		}	
		return "-1";
	}
	
			
	/**
	 * Uses whatever rounding mode was last set, which is HALF_EVEN until another method sets DOWN.
	 */
	public String getCalorie(int steps){
		if(steps < 0)
			return "-1";
		else			
			return twoDecimalFormat.format((float) steps * 0.04).replace(",", ".");
	}
	
	
	/**
	 * Uses int arithmetic with no formatting: 10000 steps at 165 cm and 55 kg give 676500, then
	 * 372, then "385".
	 */
	public String getCalorieWithHeightAndWeight(int steps, int height, int weight){
		twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
		
		if(steps < 0 || height < 0 || weight < 0)
			return "-1";
		else			
			return weight * (steps * height * 41/100) / 100000 * 1036 / 1000  + "";
	}


}
