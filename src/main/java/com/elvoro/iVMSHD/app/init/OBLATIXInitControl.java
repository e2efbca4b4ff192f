/*
 * Chooses the SDK type for OblatixAccountBusiness from the DDNS country value: CHINA_AREA_CODE
 * selects OPENSDK and any other value except -1 selects GLOABLESDK.
 */
package com.elvoro.iVMSHD.app.init;

import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.business.oblatix.SdkType;

public class OBLATIXInitControl {
	
	public void init(){
		
		int countryValue  = DdnsManager.getInstance().getCountryValue();
		 // A value of -1 skips initSdk entirely, leaving neither SDK type initialized.
		 if(countryValue != -1){
	  		if(countryValue == HikOnlineConstant.CHINA_AREA_CODE) {
	  			OblatixAccountBusiness.getInstance().initSdk(SdkType.OPENSDK);	
	  		}else{
	  			OblatixAccountBusiness.getInstance().initSdk(SdkType.GLOABLESDK);
	  		}
	  	}  
	}
}
