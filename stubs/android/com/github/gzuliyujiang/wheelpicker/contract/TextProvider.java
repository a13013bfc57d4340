/*
 * Stand-in for AndroidPicker's text provider: the text a wheel shows for an item.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface TextProvider {
    String provideText();
}
