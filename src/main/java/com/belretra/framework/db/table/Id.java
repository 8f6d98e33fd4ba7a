/*
 * Id is a Property subtype that adds no fields or methods.
 */
package com.belretra.framework.db.table;

public class Id extends Property {

}
