package com.belretra.framework.db.table;

/**
 * A field of an entity mapped to a column of its table.
 */
public class Property {

}
