package com.welsalia.plugin.model;

import java.io.Serializable;

/**
 * An order being paid.
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
