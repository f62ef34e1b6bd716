/*
 * Dialog that shows a filterable list supplied by the caller. The caller sets the public adapter
 * and an optional title, and onCreateView wires a search box and a clear button that push text
 * into the adapter's Filter. The dialog dismisses itself whenever it is paused, so it never
 * survives leaving the screen.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.helpers.KeyboardHelper;

public class PedidoFiltrosDialogFragment
        extends DialogFragment
        implements
        View.OnClickListener {
    private ListView mListView;
    /**
     * Must be set before the view is created, because init attaches it to the list and every
     * listener calls its filter; a null adapter fails there.
     */
    public AbstractFiltroAdapter mAdapter;
    /**
     * Optional title; when it is empty or null, the generic filters string is shown instead.
     */
    public String mPedidoFiltroNome;
    private TextView mNomeFiltro;
    // search
    private EditText mSearch;
    private ImageButton mDeleteText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog's content is set, which is why
        // this runs before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_abstract_filtro, container, false);

        Log.i("PEDIDO_LOG", "PedidoFiltrosDialogFragment");

        init(v);

        return v;
    }

    @Override
    public void onResume() {
        Log.i("PEDIDO_LOG", "PedidoFiltrosDialogFragment.onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("PEDIDO_LOG", "PedidoFiltrosDialogFragment.onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.i("PEDIDO_LOG", "PedidoFiltrosDialogFragment.onPause");
        // Dismissing on pause means a rotation or switching apps closes the filter instead of
        // restoring it.
        dismiss();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i("PEDIDO_LOG", "PedidoFiltrosDialogFragment.onDestroy");
        super.onDestroy();
    }

    private void init(View v) {
        mDeleteText= (ImageButton) v.findViewById(R.id.delete_text_filtro);
        mSearch = (EditText) v.findViewById(R.id.search_filtro);
        mDeleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSearch();
                // Filtering with an empty string restores the full list, and this is the only path
                // here that resets the filter.
                mAdapter.getFilter().filter("");
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key is consumed even for empty text, but only non-empty text is
                    // sent to the filter.
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                            mAdapter.getFilter().filter(v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the clear button. When deletion empties the text, the last
                // non-empty filter stays applied until the clear button is used.
                mDeleteText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(s)) {
                    mAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mNomeFiltro = v.findViewById(R.id.abstract_filtro_nome);
        mNomeFiltro.setText((TextUtils.isEmpty(mPedidoFiltroNome) ? getString(R.string.filtros) : mPedidoFiltroNome));

        mListView = v.findViewById(R.id.abstract_filtro_list);
        mListView.setAdapter(mAdapter);
    }

    public void clearSearch() {
        // setText fires the watcher, which makes the button visible, so hiding it has to come
        // after clearing the text.
        mSearch.setText("");
        mDeleteText.setVisibility(View.INVISIBLE);
        KeyboardHelper.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {

    }
}
