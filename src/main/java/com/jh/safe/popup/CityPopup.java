/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.jh.safe.popup;

public class CityPopup {
}
