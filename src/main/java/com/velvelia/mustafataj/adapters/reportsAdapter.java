/*
 * Declares reportsAdapter, a class with no fields, methods or declared superclass.
 */
package com.velvelia.mustafataj.adapters;

public class reportsAdapter {
}
