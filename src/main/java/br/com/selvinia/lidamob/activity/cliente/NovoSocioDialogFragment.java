/*
 * Fills the form from mSocios, checks all six fields through CadastroBusiness.isValidaCampo and
 * hands the raw texts to mCaller. In create mode it calls onClickNovo, in edit mode onClickEditar
 * with the partner's code, and delete calls onClickExcluir. Nothing is stored here: the caller
 * parses the percentage and keeps the partner. Every reported action also closes the dialog.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

import java.text.NumberFormat;

/**
 * Dialog to create, edit or delete a partner; mCaller must be set, and mSocios when mEditando is
 * true, before it is shown.
 */
public class NovoSocioDialogFragment extends DialogFragment {

	private EditText nome, endereco, cpf, rg, percentual, cargo;

	/**
	 * Null means a new partner and leaves the fields blank.
	 */
	public ClienteSocios mSocios;
	private CadastroBusiness mCadastroBusiness;
	public boolean mEditando;
	public INovoSocioCaller mCaller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mCaller and the edit state are not kept when the dialog is recreated, so such a dialog is closed.
		if (mCaller == null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same CadastroBusiness the host activity uses, taken from it for validation only.
		mCadastroBusiness = CadastroBusiness.getInstance(getActivity());

		// requestFeature must come before the dialog's content is set, which is why it runs here
		// before the view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.fragment_novo_socio, container, false);
		fillLayout(rootView);

		return rootView;
	}

	private View fillLayout(View view){

		nome = (EditText)view.findViewById(R.id.edit_text_nome);
		endereco = (EditText)view.findViewById(R.id.edit_text_endereco);
		cpf = (EditText)view.findViewById(R.id.edit_text_cpf);
		rg = (EditText)view.findViewById(R.id.edit_text_rg);
		percentual = (EditText)view.findViewById(R.id.edit_text_percentual_participacao);
		cargo = (EditText)view.findViewById(R.id.edit_text_cargo);

		if(mSocios!=null){
			nome.setText(mSocios.getNome());
			endereco.setText(mSocios.getEndereco());
			cpf.setText(mSocios.getCpf());
			rg.setText(mSocios.getRg());
			// Written in the device's number format, the one PedidoUtil.desformataNumero reads back
			// in the caller, e.g. 12,5 in pt-BR.
			percentual.setText(NumberFormat.getNumberInstance().format(mSocios.getPercentualParticipacao()));
			cargo.setText(mSocios.getCargo());
		}

		ImageButton btnSalvar = (ImageButton)view.findViewById(R.id.button_salvar);
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same save button edits or creates, depending on mEditando.
				if (mEditando)
					onClickEditar();
				else
					onClickSalvar();
			}
		});

		ImageButton btnExcluir = (ImageButton)view.findViewById(R.id.button_excluir);
		btnExcluir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete is reported only while editing; in create mode the button just closes the
				// dialog.
				if (mEditando)
					mCaller.onClickExcluir(mSocios.getCodigo());
				close();
			}
		});

		return view;
	}

	private void close(){
		NovoSocioDialogFragment.this.dismiss();
	}

	/**
	 * Every field is checked without short-circuit, so all invalid fields get flagged at once.
	 */
	private boolean isValido(){
		boolean isValid = true;
		isValid = mCadastroBusiness.isValidaCampo(nome)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(endereco)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(cpf)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(rg)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(percentual)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(cargo)?isValid:false;
		return isValid;
	}

	private void onClickSalvar(){
		// On any invalid field the dialog stays open and nothing is sent to the caller.
		if (isValido()){
			// The texts go out unparsed, the percentage included, exactly as typed in the device's
			// number format.
			mCaller.onClickNovo(nome.getText().toString(), endereco.getText().toString(), cpf.getText().toString(),
					rg.getText().toString(), percentual.getText().toString(), cargo.getText().toString());
			close();
		}
	}

	private void onClickEditar(){
		if (isValido()){
			// The code of mSocios tells the caller which partner the new texts replace.
			mCaller.onClickEditar(mSocios.getCodigo(), nome.getText().toString(), endereco.getText().toString(),
					cpf.getText().toString(), rg.getText().toString(), percentual.getText().toString(),
					cargo.getText().toString());
			close();
		}
	}
}
