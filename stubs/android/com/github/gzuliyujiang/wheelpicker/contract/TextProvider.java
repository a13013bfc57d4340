package com.github.gzuliyujiang.wheelpicker.contract;

/**
 * Stand-in for AndroidPicker's text provider: the text a wheel shows for an item.
 */
public interface TextProvider {
    String provideText();
}
