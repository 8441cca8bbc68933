/*
 * Declares a class with no fields, methods or behaviour.
 */
package com.obmevel.tool;

public class WaitingDialog {
}
