/*
 * Shows one ClienteContatos in a dialog and lets the user edit its assunto text and tipo flag in
 * place. The caller must assign mContato and mAdapter before showing it, and onCreate dismisses
 * the dialog when mContato is null. fillLayout binds the views and copies the contact's fields
 * into them. One button then toggles between an edit mode, which shows the assunto form prefilled
 * from the contact, and a save step, which writes the form back into the same contact object. The
 * save step persists the contact through salvarAssuntoImportante and notifies the adapter so the
 * list redraws. setAssunto renders the assunto in bold when tipoAssunto is 1.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.cliente.ListClienteContatosAdapter;
import br.com.selvinia.lidamob.business.cliente.ClienteContatosBusiness;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DetalhesContatoDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView mTxtNome;
    private TextView mTxtArea;
    private TextView mTxtTelefone;
    private TextView mTxtDataNascimento;
    private TextView mTxtEmail;
    private TextView mTxtAssunto;
    private ImageView mImgClose;
    /**
     * Assigned by the caller before show; the save step mutates this same instance, so the
     * caller's list item changes too.
     */
    public ClienteContatos mContato;
    /**
     * Must be non-null whenever the user saves, because the save branch calls notifyDataSetChanged
     * on it unconditionally.
     */
    public ListClienteContatosAdapter mAdapter;
    private EditText mEdtAssunto;
    private  Switch mTipoAssunto;
    private TextView mLblAssunto;
    private Button mBtnEditarSalvar;
    private RelativeLayout mRlAssunto;
    private LinearLayout mLlAssunto;
    private ClienteContatosBusiness mContatosBusiness;

    public DetalhesContatoDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContato and mAdapter are not kept when the dialog is recreated, so such a dialog is closed.
        if (mContato == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature has to happen before the dialog's content is set, which is why it runs
        // here, before the view is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_detalhes_contato, container, false);
        fillLayout(view);
        // Assigned after fillLayout, which works because the business object is only used inside
        // the click listener, and that cannot fire before this view is returned.
        mContatosBusiness = ClienteContatosBusiness.getInstance(getContext());
        return view;
    }

    private View fillLayout(final View view){
        mTxtNome = (TextView) view.findViewById(R.id.detalhes_nome);
        mTxtArea = (TextView) view.findViewById(R.id.detalhes_area);
        mTxtTelefone = (TextView) view.findViewById(R.id.detalhes_telefone);
        mTxtDataNascimento = (TextView) view.findViewById(R.id.detalhes_data_nascimento);
        mTxtEmail = (TextView) view.findViewById(R.id.detalhes_email);
        mLblAssunto = (TextView) view.findViewById(R.id.detalhes_label_assunto);
        mTxtAssunto = (TextView) view.findViewById(R.id.detalhes_assunto);
        mImgClose = (ImageView) view.findViewById(R.id.details_close);
        mImgClose.setOnClickListener(this);
        mRlAssunto = (RelativeLayout) view.findViewById(R.id.rl_assunto);
        mLlAssunto = (LinearLayout) view.findViewById(R.id.ll_assunto);
        mTipoAssunto = (Switch) view.findViewById(R.id.tipo_assunto);

        mEdtAssunto = (EditText) view.findViewById(R.id.edt_assunto);
        mBtnEditarSalvar = (Button) view.findViewById(R.id.btn_editar_salvar);
        if (mContato != null) {
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
            // The pattern gives a two-digit day, a month without padding and a four-digit year.
            simpleDateFormat.applyPattern("dd/M/yyyy");
            // A zero birth date (none given) is treated as absent, so the field keeps its layout
            // text.
            if (mContato.getDataNascimento() != 0) {
                Date dataNascimento = new Date(mContato.getDataNascimento());
                mTxtDataNascimento.setText(simpleDateFormat.format(dataNascimento));
            }
            mTxtNome.setText(mContato.getNome());
            mTxtTelefone.setText(mContato.getTelefone());
            mTxtEmail.setText(mContato.getEmail());
            mTxtArea.setText(mContato.getArea());
            setAssunto(mLblAssunto, mTxtAssunto, mContato.getAssunto(), mContato.getTipoAssunto());
        }
        mBtnEditarSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label is the mode state: "editar" means the next click opens
                // the form, and any other label means the next click saves. Changing either string
                // resource, or setting the label elsewhere, changes which branch runs.
                if (mBtnEditarSalvar.getText().equals(getString(R.string.editar))) {
                    // Edit mode hides the read-only assunto row and shows the editable one; the
                    // save branch reverses this.
                    mRlAssunto.setVisibility(View.GONE);
                    mLlAssunto.setVisibility(View.VISIBLE);
                    // The switch is checked only when tipoAssunto is exactly 1; any other stored
                    // value opens as unchecked.
                    mTipoAssunto.setChecked(mContato.getTipoAssunto() == 1);
                    mEdtAssunto.setText(mContato.getAssunto());
                    mBtnEditarSalvar.setText(getString(R.string.salvar));
                } else {
                    mRlAssunto.setVisibility(View.VISIBLE);
                    mLlAssunto.setVisibility(View.GONE);
                    mBtnEditarSalvar.setText(getString(R.string.editar));
                    String assunto = mEdtAssunto.getText().toString();
                    mContato.setAssunto(assunto);
                    // The switch maps back to 1 when checked and 0 otherwise, so a saved contact
                    // always ends with tipoAssunto 0 or 1.
                    mContato.setTipoAssunto(mTipoAssunto.isChecked() ? 1 : 0);
                    // setEnviado(0) is applied on every save, before the record is persisted, so
                    // the stored contact carries that flag.
                    mContato.setEnviado(0);
                    // The read-only row is refreshed from the updated contact before persisting,
                    // so the dialog shows the new text and weight immediately.
                    setAssunto(mLblAssunto, mTxtAssunto, mContato.getAssunto(), mContato.getTipoAssunto());
                    mContatosBusiness.salvarAssuntoImportante(mContato);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * Applies the same weight to label and value: bold when tipoAssunto is 1, normal for anything
     * else. A null typeface with a style keeps the default family in that style.
     */
    private void setAssunto(TextView label, TextView value, String assunto, int tipoAssunto){
        value.setText(assunto);
        value.setTypeface(null, tipoAssunto == 1 ? Typeface.BOLD : Typeface.NORMAL);
        label.setTypeface(null, tipoAssunto == 1 ? Typeface.BOLD : Typeface.NORMAL);

    }

    private void close(){
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the close image registers this listener; the edit/save button has its own anonymous
        // listener.
        switch (v.getId()){
            case R.id.details_close :
                close();
                break;
        }
    }

}
