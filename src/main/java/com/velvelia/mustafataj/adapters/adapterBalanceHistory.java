/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.velvelia.mustafataj.adapters;

public class adapterBalanceHistory {
}
