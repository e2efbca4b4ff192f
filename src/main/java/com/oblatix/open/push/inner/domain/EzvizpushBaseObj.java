/*
 * Marker supertype that makes implementing classes Serializable; it adds no methods.
 */
package com.oblatix.open.push.inner.domain;

import java.io.Serializable;

public interface EzvizpushBaseObj extends Serializable {
	
	public static final long serialVersionUID = -1010852453867238528L;
}
