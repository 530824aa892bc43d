/*
 * A view placed by its owner; LauncherActivity calls addTo, then apply, then register, passing
 * itself as group and behavior.
 */
package com.syrivel.domain.view;

import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public interface IView<V> {

    void addTo(IViewGroup<V> viewGroup);

    void apply(IViewBehavior<V> viewBehavior, XMLNode properties);

    void register(ViewGroup parent);
}
