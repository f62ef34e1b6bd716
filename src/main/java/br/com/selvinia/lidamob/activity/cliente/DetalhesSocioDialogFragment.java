/*
 * Read-only dialog that shows one ClienteSocios, assigned to mSocios by the caller before show, as
 * ClienteSociosFragment does. onCreateView drops the title bar, inflates the layout and hands it
 * to fillLayout. fillLayout binds the views and wires the close image. It fills the texts only
 * when mSocios is non-null, formatting the birth date and participation percentage and turning the
 * tipo code into text through ClienteSocios.getTipoSocio. Tapping the close image dismisses the
 * dialog.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DetalhesSocioDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView nome;
    private TextView cpf;
    private TextView rg;
    private TextView data_nascimento;
    private TextView percentual;
    private TextView cargo;
    private TextView tipoSocio;
    private TextView endereco;
    private ImageView close;
    /**
     * Public and not stored in the saved state, so it must be set on each new instance before
     * show; when it is null, the layout's own texts stay.
     */
    public ClienteSocios mSocios;

    public DetalhesSocioDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, so it comes
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_detalhes_socios, container, false);
        fillLayout(view);
        return view;
    }

    private View fillLayout(final View view){
        nome = (TextView) view.findViewById(R.id.detalhes_nome);
        cpf = (TextView) view.findViewById(R.id.detalhes_cpf);
        rg = (TextView) view.findViewById(R.id.detalhes_rg);
        data_nascimento = (TextView) view.findViewById(R.id.detalhes_data_nascimento);
        percentual = (TextView) view.findViewById(R.id.detalhes_percentual_participacao);
        cargo = (TextView) view.findViewById(R.id.detalhes_cargo);
        tipoSocio = (TextView) view.findViewById(R.id.detalhes_tipo_socio);
        endereco = (TextView) view.findViewById(R.id.detalhes_endereco);
        close = (ImageView) view.findViewById(R.id.details_close);
        close.setOnClickListener(this);
        if (mSocios != null) {
            // Uses the default locale, so grouping and decimal separators follow the device
            // settings.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
            // Same pattern as the contact dialog: a two-digit day, an unpadded month and a
            // four-digit year.
            simpleDateFormat.applyPattern("dd/M/yyyy");
            // A zero birth date (none given) is treated as absent and left blank.
            if (mSocios.getDataNascimento() != 0) {
                Date dataNascimento = new Date(mSocios.getDataNascimento());
                data_nascimento.setText(simpleDateFormat.format(dataNascimento));
            }
            nome.setText(mSocios.getNome());
            cpf.setText(mSocios.getCpf());
            rg.setText(mSocios.getRg());
            // The participation percentage is formatted with the locale's number format and shown
            // as a percent.
            percentual.setText(numberFormat.format(mSocios.getPercentualParticipacao()) + "%");
            cargo.setText(mSocios.getCargo());
            // The tipo code is turned into display text by ClienteSocios.getTipoSocio, which
            // receives the application context.
            tipoSocio.setText(ClienteSocios.getTipoSocio(getActivity().getApplicationContext(), mSocios.getTipoSocio()));
            endereco.setText(mSocios.getEndereco());
        }

        return view;
    }

    private void close(){
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the close image is registered with this listener, so that one view id is the only
        // case handled.
        switch (v.getId()){
            case R.id.details_close :
                close();
                break;
        }
    }

}
