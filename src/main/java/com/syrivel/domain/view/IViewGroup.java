/*
 * A container that takes views of type V; LauncherActivity puts them in its layout.
 */
package com.syrivel.domain.view;

public interface IViewGroup<V> {

    void add(V view);
}
