/*
 * Applies properties read from an XML node to a view of type V.
 */
package com.syrivel.domain.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

public interface IViewBehavior<V> {

    void apply(V view, XMLNode properties);
}
