/*
 * Dialog for creating or editing one client contact, with a date picker for the birth date. The
 * host sets the public fields mContatos, mEditando and mCaller before showing it, and onCreateView
 * fills the form from mContatos when present. The save button validates every field through
 * CadastroBusiness and passes the text to mCaller.onClickEditar or onClickNovo, depending on
 * mEditando. Delete reports the contact's code only in edit mode, and the dialog closes after a
 * delete or a valid save.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.DatePickerFragment;
import br.com.selvinia.lidamob.activity.util.IDatePickerFragmentCaller;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NovoContatoDialogFragment extends DialogFragment implements View.OnClickListener, IDatePickerFragmentCaller{

	/**
	 * Formats and parses birth dates as dd/MM/yyyy, both to seed the picker from the field and to
	 * write the picked date back.
	 */
	private SimpleDateFormat mFormatDate;
	private EditText  nome, area, telefone, data_nascimento, email, assunto;
	
	/**
	 * Contact shown in the form. When mEditando is true it must be set, since save and delete read
	 * its code.
	 */
	public ClienteContatos mContatos;
	private CadastroBusiness mCadastroBusiness;
	public boolean mEditando;
	public INovoContatoCaller mCaller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mCaller and the edit state are not kept when the dialog is recreated, so such a dialog is closed.
		if (mCaller == null)
			dismiss();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCadastroBusiness = CadastroBusiness.getInstance(getActivity());
		mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
		mFormatDate.applyPattern("dd/MM/yyyy");	
					
	    // Requested before the dialog's content view is attached, which the window requires for
	    // this feature to take effect.
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.fragment_novo_contato, container, false);
		fillLayout(rootView);

		return rootView;
	}
	
	private View fillLayout(View view){
		
		nome = (EditText)view.findViewById(R.id.edit_text_nome);
		area = (EditText)view.findViewById(R.id.edit_text_area);
		telefone = (EditText)view.findViewById(R.id.edit_text_telefone);
		// Caps the phone field at 11 characters; typed or pasted text beyond that is dropped.
		telefone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		data_nascimento = (EditText)view.findViewById(R.id.selecionar_data_nascimento);
		email = (EditText)view.findViewById(R.id.edit_text_email);
		assunto = (EditText)view.findViewById(R.id.edit_text_assunto);		

		if(mContatos!=null){

			// Separate formatter for showing the stored birth date, which is held as epoch
			// milliseconds. With this pattern the month has no leading zero, e.g. 5 March 1990
			// shows as 05/3/1990.
			SimpleDateFormat f = (SimpleDateFormat) SimpleDateFormat.getInstance();
			f.applyPattern("dd/M/yyyy");
			// Zero means no birth date, so the field stays empty.
			if (mContatos.getDataNascimento()!=0){
				Date data = new Date(mContatos.getDataNascimento());
				data_nascimento.setText(f.format(data));
			}
			nome.setText(mContatos.getNome());
			telefone.setText(mContatos.getTelefone());
			email.setText(mContatos.getEmail());
			area.setText(mContatos.getArea());
			assunto.setText(mContatos.getAssunto());
			// The subject text is bold when the contact's tipoAssunto is 1, and normal for any
			// other value.
			assunto.setTypeface(null, mContatos.getTipoAssunto()==1?Typeface.BOLD:Typeface.NORMAL);
		}

		ImageButton btnSalvar = (ImageButton)view.findViewById(R.id.button_salvar);
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
				// Outside edit mode nothing is reported to mCaller, so the button only closes the
				// dialog.
				if (mEditando)
					mCaller.onClickExcluir(mContatos.getCodigo());
				close();
			}
		});

		data_nascimento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				onOpenDatePicker();							
			}
		});

		return view;
	}
	
	
	private void close(){
		NovoContatoDialogFragment.this.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.details_close) {
			close();
		}
	}

	/**
	 * Each isValidaCampo call runs even after an earlier one fails, because the ternary is
	 * evaluated for every field. isValid ends false if any check returned false, and then the
	 * dialog stays open and mCaller is not called.
	 */
	private void onClickSalvar(){
		boolean isValid = true;
		isValid = mCadastroBusiness.isValidaCampo(nome)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(area)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(telefone)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(email)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(data_nascimento)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(assunto)?isValid:false;

		if (isValid){
			mCaller.onClickNovo(nome.getText().toString(), area.getText().toString(), telefone.getText().toString()
					, email.getText().toString(), data_nascimento.getText().toString()
					,assunto.getText().toString());
			close();
		}
	}
	
	/**
	 * Runs the same checks as onClickSalvar, but a valid form is reported together with the code
	 * of mContatos so the host can update that contact.
	 */
	private void onClickEditar(){
		boolean isValid = true;
		isValid = mCadastroBusiness.isValidaCampo(nome)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(area)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(telefone)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(email)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(data_nascimento)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(assunto)?isValid:false;

		if (isValid){
			mCaller.onClickEditar(mContatos.getCodigo(), nome.getText().toString(), area.getText().toString(), 
					telefone.getText().toString(), email.getText().toString(), data_nascimento.getText().toString(),
					assunto.getText().toString());
			close();
		}
		
	}

	//************
	//region Select data dialog
	//************
	private void onOpenDatePicker(){
		// If the field is empty or not in dd/MM/yyyy, parse throws and the exception is only
		// printed. The calendar then keeps the current date, so the picker opens there.
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(mFormatDate.parse(data_nascimento.getText().toString()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		DatePickerFragment dialog = new DatePickerFragment(this, c, data_nascimento);
		// The current time is given to the picker as its maximum date.
		Calendar maxdate = Calendar.getInstance();	    	
		maxdate.setTime(new Date());
		dialog.setMaxDate(maxdate.getTimeInMillis());
		dialog.show(getChildFragmentManager(), "dataFinal");
	}

	@Override
	public void onDatePickerSelect(Calendar c, Object OBJ, int id) {
		// Only the picked calendar is used; the object and id arguments are ignored here.
		data_nascimento.setText( mFormatDate.format(c.getTime()));
	}
}
