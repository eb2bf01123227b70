package com.chad.tensurahud.client.layout;

/** Builds a layout of type {@code L} for a window size. */
public interface LayoutProvider<L> {
    L layout(SizeClass screenClass, int guiWidth, int guiHeight);
}
