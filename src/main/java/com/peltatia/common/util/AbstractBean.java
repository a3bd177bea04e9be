/*
 * Empty Serializable base class with a fixed serialVersionUID for subclasses to extend.
 */
package com.peltatia.common.util;

import java.io.Serializable;

public abstract class AbstractBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
