/*
 * Abstract string ArrayAdapter declared Filterable. It only forwards the context and row layout
 * resource to the base constructor.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filterable;

public abstract class AbstractFiltroAdapter extends ArrayAdapter<String> implements Filterable {

    public AbstractFiltroAdapter(Context context, int resource) {
        super(context, resource);
    }
}
