package com.elvoro.view.outInter.enumeration;

/**
 * Constants with no data; only identity and declaration order tell them apart, so ordinal values
 * shift if entries are reordered.
 */
public enum DEVICE_NEV_ITEM_TYPE
{
    NEV_GENERATE_QR_CODE,
    
    NEV_MANUAL_ADD,
    
    NEV_ADD_DEVICE_TYPE,
    
    NEV_CLOUD_DEVICE,
    
    NEV_HIK_CONNECT_NO_DOMAIN,
    
    NEV_HIK_CONNECT_DOMAIN,
    
    LOADING_NEV_HIK_CONNECT_DOMAIN,
    
    LOAD_NEV_HIK_CONNECT_DOMAI_FAILED
}
