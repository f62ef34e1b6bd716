/*
 * Shows the backup list from a caller-supplied adapter inside a title-less dialog, with a search
 * box that narrows the list through the adapter's filter. Typing filters on each non-empty change,
 * the keyboard search action filters on non-empty text, and the clear button empties the box,
 * hides itself and the keyboard, then filters with an empty constraint. Because the watcher skips
 * empty text, erasing the box by hand leaves the last filter applied; only the clear button resets
 * it.
 */
package br.com.selvinia.lidamob.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import br.com.selvinia.lidamob.adapter.SelecionarBackupAdapter;
import br.com.selvinia.lidamob.helpers.KeyboardHelper;

/**
 * Lista os backups em uma dialog com campo de filtro.
 */
public class SelecionarBackupDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Must be set by the caller before the view is created, because init hands it straight to the
     * list; the filter listeners skip filtering while it is null.
     */
    public SelecionarBackupAdapter mAdapter;

    /**
     * Clear button; shown as soon as the text changes and hidden again by clearSearch.
     */
    private ImageButton mDeleteText;
    private EditText mSearch;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SETA ESSE TITULO COMO VAZIO REMOVENDO A FAIXA PRETA
        // QUE EXIBE O TITULO DO DIALOG
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_abstract_filtro, container, false);
        init(view);

        return view;
    }

    private void init(View view) {
        mDeleteText = view.findViewById(R.id.delete_text_filtro);
        mSearch = view.findViewById(R.id.search_filtro);
        // clearSearch runs first, and its setText fires the text watcher, which ignores the empty
        // text; the explicit empty filter afterwards is what resets the list.
        mDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                clearSearch();
                if (mAdapter != null) {
                    mAdapter.getFilter().filter("");
                }
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed (returns true) even when the text is empty, in
                // which case nothing is filtered.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mAdapter != null && !TextUtils.isEmpty(v.getText().toString())) {
                        mAdapter.getFilter().filter(v.getText().toString());
                    }
                    return true;
                }

                return false;
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // This runs for every change, including clearing to empty, which is why
                // clearSearch hides the button only after setting the text.
                mDeleteText.setVisibility(View.VISIBLE);
                if (mAdapter != null && !TextUtils.isEmpty(s)) {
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

        TextView nomeFiltro = view.findViewById(R.id.abstract_filtro_nome);
        nomeFiltro.setText(getString(R.string.selecionar_backup));

        mListView = view.findViewById(R.id.abstract_filtro_list);
        // The adapter is attached only here, so assigning mAdapter after the view is created
        // leaves the list without it.
        mListView.setAdapter(mAdapter);
    }

    public void clearSearch() {
        // Setting the text first matters: the resulting onTextChanged makes the clear button
        // visible, and the next line hides it again.
        mSearch.setText("");
        mDeleteText.setVisibility(View.INVISIBLE);
        KeyboardHelper.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View view) {

    }
}
