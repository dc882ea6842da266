/*
 * Empty public class: it declares no fields, methods or constructors.
 */
package com.callerix.android.shopping;

public class DataBindingTriggerClass {
}
