/*
 * Form that creates or edits one service order through the shared ServicoBusiness instance.
 * onCreate takes that instance and, when a "codigo" extra is present, calls editar with it. init
 * then fills the fields from getServico when that is non-null, and otherwise starts with the
 * current date and time. The client is picked in ClientesActivity and comes back through
 * onActivityResult. Saving validates every field, then updates the held order or inserts a new
 * one. The mSair flag decides whether back leaves at once or first asks the user to confirm
 * cancelling.
 */
package br.com.selvinia.lidamob.activity.servicos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.business.servicos.ServicoBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.KeyboardHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.servicos.Servico;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InsertServicoActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller {

    /**
     * Shared business object; when its current servico is non-null, the form is editing an
     * existing order rather than creating one.
     */
    private ServicoBusiness mServBusiness;
    private EditText mEdtDataHora;
    private EditText mEdtCliente;
    private EditText mEdtResponsavel;
    private EditText mEdtEquipamento;
    private EditText mEdtNumSeria;
    private EditText mEdtObservacao;
    private Button mBtnSalvar;
    private ImageView mImgSelecionarCliente;
    /**
     * Becomes true only once a save succeeds or the user confirms cancelling; while false,
     * onBackPressed asks before leaving.
     */
    private boolean mSair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insert_servico);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.servicos), 0);

        this.mServBusiness = ServicoBusiness.getInstance(this);

        // Runs before init, which reads getServico to choose between edit and new mode.
        if (getIntent().hasExtra("codigo")) {
            this.mServBusiness.editar(getIntent().getStringExtra("codigo"));
        }

        mSair = false;

        init();

        KeyboardHelper.hideKeyboardNew(this);
    }

    private void init() {

        mEdtDataHora = (EditText) findViewById(R.id.edit_text_data_hora);
        // The default DateFormat instance is a SimpleDateFormat, and applyPattern replaces its
        // pattern. The field then shows day, month, year and 24-hour time to the minute, the same
        // pattern getCodigoFormatado parses back.
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern("dd/MM/yyyy HH:mm");
        final String hoje = formatter.format(new Date());
        mEdtDataHora.setText(hoje);

        mEdtCliente = (EditText) findViewById(R.id.edit_text_cliente);
        // The client field takes no typing; its text and tag are filled only by the client picker
        // result or by a loaded order.
        setEnable(mEdtCliente, false);
        mEdtResponsavel = (EditText) findViewById(R.id.edit_text_responsavel);
        setEnable(mEdtResponsavel, true);
        mEdtEquipamento = (EditText) findViewById(R.id.edit_text_equipamento);
        setEnable(mEdtEquipamento, true);
        mEdtNumSeria = (EditText) findViewById(R.id.edit_text_numero_serie);
        setEnable(mEdtNumSeria, true);
        mEdtObservacao = (EditText) findViewById(R.id.edit_text_observacao);
        setEnable(mEdtObservacao, true);

        mBtnSalvar = (Button) findViewById(R.id.btn_salvar);
        btnSalvar();

        mImgSelecionarCliente = (ImageView) findViewById(R.id.img_seleciona_cliente);
        btnSelecionarCliente();

        // In edit mode the stored values overwrite the current-time default and the picker is
        // hidden, so the client of an existing order cannot be changed here.
        if(mServBusiness.getServico() != null) {

            Servico servico = mServBusiness.getServico();
            mEdtDataHora.setText(servico.getDataHora());
            mEdtCliente.setText(servico.getNomeCliente());
            mEdtResponsavel.setText(servico.getResponsavel());
            mEdtEquipamento.setText(servico.getEquipamento());
            mEdtNumSeria.setText(servico.getNumSerie());
            mEdtObservacao.setText(servico.getObservacao());
            mImgSelecionarCliente.setVisibility(View.GONE);

        }

    }


    @Override
    protected void onDestroy() {
        ServicoBusiness.releaseInstance();
        super.onDestroy();
    }

    private void btnSalvar() {
        mBtnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSalvar();
            }
        });
    }

    private void btnSelecionarCliente() {
        mImgSelecionarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InsertServicoActivity.this, ClientesActivity.class);
                intent.putExtra("retorna_codigo_cliente", true);
                // Request code 1 is the one onActivityResult matches to read the chosen client
                // back.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned Intent for request 1 is used. A missing
        // "codigo_cliente" extra gives -1, and the code is kept as a Long tag that novo reads back
        // as the client code.
        if (requestCode == 1 && data != null) {
            long codigoCliente = data.getLongExtra("codigo_cliente", -1);
            String nomeCliente = data.getStringExtra("nome_cliente");
            mEdtCliente.setText(nomeCliente);
            mEdtCliente.setTag(codigoCliente);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns all four input flags on or off together; a null field is ignored.
     */
    public void setEnable(EditText edt, boolean enable) {
        if(edt != null) {
            edt.setClickable(enable);
            edt.setCursorVisible(enable);
            edt.setFocusable(enable);
            edt.setFocusableInTouchMode(enable);
        }
    }

    /**
     * Turns the shown dd/MM/yyyy HH:mm text into a twelve-digit yyyyMMddHHmm code: year comes
     * first, then month, day, hour and minute, with every separator dropped. If the text does not
     * parse, the exception is swallowed and the code stays an empty string.
     */
    private String getCodigoFormatado(String dataHora) {

        String codigo = "";

        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern("dd/MM/yyyy HH:mm");

        try {
            Date date = formatter.parse(dataHora);
            formatter.applyPattern("yyyyMMddHHmm");
            codigo = formatter.format(date);
        } catch (ParseException e) {
        }

        return codigo;
    }

    /**
     * In edit mode this updates the held order in place; in new mode it builds and inserts one. On
     * success the activity closes without the cancel prompt.
     */
    private void onClickSalvar() {
        boolean vinculou = true;

        // every field is validated, so each invalid one reports its own message
        vinculou &= this.mServBusiness.validaCampo(mEdtCliente, getString(R.string.selecione_um_cliente));
        vinculou &= this.mServBusiness.validaCampo(mEdtResponsavel, getString(R.string.informe_um_responsavel));
        vinculou &= this.mServBusiness.validaCampo(mEdtEquipamento, getString(R.string.informe_um_equipamento));
        vinculou &= this.mServBusiness.validaCampo(mEdtNumSeria, getString(R.string.informe_um_num_serie));
        vinculou &= this.mServBusiness.validaCampo(mEdtObservacao, getString(R.string.informe_uma_observacao));

        // Nothing is saved unless all five checks pass.
        if (vinculou) {
            if(this.mServBusiness.getServico() != null) {
                this.mServBusiness.setServico(editado());
                this.mServBusiness.update();
            }
            else {
                this.mServBusiness.setServico(novo());
                // The code is the date and time to the minute, so a second order at the same
                // minute is refused; the form stays open to change the time.
                if (!this.mServBusiness.insert()) {
                    // Clearing the held order keeps the next save on the insert path, so the
                    // rejected new order is not sent to update.
                    this.mServBusiness.setServico(null);
                    new ShowMessage(this, getString(R.string.erro_ao_salvar_servico));
                    return;
                }
            }
            // Setting mSair first lets onBackPressed finish instead of asking to cancel.
            mSair = true;
            onBackPressed();
        }
    }

    /**
     * Copies only the four free-text fields onto the held order; date, code and client stay as
     * loaded.
     */
    private Servico editado() {

        Servico servico = this.mServBusiness.getServico();

        if (servico != null) {
            servico.setResponsavel(mEdtResponsavel.getText().toString());
            servico.setEquipamento(mEdtEquipamento.getText().toString());
            servico.setNumSerie(mEdtNumSeria.getText().toString());
            servico.setObservacao(mEdtObservacao.getText().toString());
        }

        return servico;
    }

    private Servico novo() {

        Servico servico = new Servico();
        // The code comes from the date and time to the minute, so two orders created in the same
        // minute get the same code, and the second one's insert fails.
        servico.setCodigo(getCodigoFormatado(mEdtDataHora.getText().toString()));
        servico.setDataHora(mEdtDataHora.getText().toString());
        // The tag is the Long stored by onActivityResult, and the cast reads it back as the client
        // code.
        servico.setCodCliente((Long) mEdtCliente.getTag());
        servico.setNomeCliente(mEdtCliente.getText().toString());
        servico.setResponsavel(mEdtResponsavel.getText().toString());
        servico.setEquipamento(mEdtEquipamento.getText().toString());
        servico.setNumSerie(mEdtNumSeria.getText().toString());
        servico.setObservacao(mEdtObservacao.getText().toString());

        return servico;
    }

    @Override
    public void onBackPressed() {

        // The yes/no dialog uses request code 0 with this activity as caller, and
        // onShowQuestionYes handles the answer.
        if(!mSair) {
            new ShowQuestionYesNo(this, getString(R.string.deseja_cancelar_servico),
                    0, null, this);
            return;
        }


        super.onBackPressed();
    }

    @Override
    public void onShowQuestionYes(int request, Object forwardObject) {
        // Only request 0, the cancel question, is handled. It sets mSair and calls onBackPressed
        // again, which now reaches super and closes the screen.
        if(request == 0) {
            mSair = true;
            onBackPressed();
        }

    }

    @Override
    public void onShowQuestionNo(int request, Object forwardObject) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
