package com.velleria.zebra.base;

/**
 * Abstract class that represents the M in the MVP pattern, <br> for
 * usually M contains all of the logic to manipulate data from different sources (for example, database and network).
 */
//数据逻辑类
public abstract class Model {
}
