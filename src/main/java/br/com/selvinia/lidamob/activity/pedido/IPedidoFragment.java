/*
 * Base fragment type whose subclasses answer back presses and save requests with a boolean.
 */
package br.com.selvinia.lidamob.activity.pedido;

import androidx.fragment.app.Fragment;

public abstract class IPedidoFragment  extends Fragment {
    public abstract boolean onBackPressed();
    public abstract boolean onSalvaFragment();
}
