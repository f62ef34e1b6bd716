/*
 * Drives the client registration form, used both to create a client and to edit one passed in the
 * launching Intent. onCreate binds the views and builds one selection adapter each for type, city,
 * branch and carrier from CadastroBusiness lists, then init fills the form from the Intent. The
 * four selector fields open a filter dialog whose adapter calls back into the matching onClick
 * method, which stores the chosen code in the field's tag and its description in the text.
 * onClickSalvar runs every validation, then hands the field values and tags to
 * CadastroBusiness.salvarClienteNovo; side buttons open the contact, partner and reference
 * screens.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoFiltrosDialogFragment;
import br.com.selvinia.lidamob.activity.util.IShowMessageCaller;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.cliente.CidadeAdapter;
import br.com.selvinia.lidamob.adapter.cliente.ICidadeCaller;
import br.com.selvinia.lidamob.adapter.cliente.IRamoCaller;
import br.com.selvinia.lidamob.adapter.cliente.ITipoClienteCaller;
import br.com.selvinia.lidamob.adapter.cliente.RamoAdapter;
import br.com.selvinia.lidamob.adapter.cliente.TipoClienteAdapter;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.adapter.pedido.TransportadoraAdapter;
import br.com.selvinia.lidamob.adapter.pedido.TransportadoraCaller;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.KeyboardHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.layout.CepEditText;
import br.com.selvinia.lidamob.layout.FoneEditText;
import br.com.selvinia.lidamob.model.Cidade;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteRamo;
import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;

/**
 * Implements the caller interfaces so adapters and message dialogs can report selections and
 * answers back to this activity, with getContext supplying the Context they use.
 */
public class CadastroActivity extends ProgressAppCompatActivity implements View.OnClickListener, ICidadeCaller, TransportadoraCaller, IRamoCaller, ITipoClienteCaller, IShowQuestionYesNoCaller, IShowMessageCaller {

    private CadastroBusiness mCadastroBusiness;

    private EditText codigo;
    private EditText razao_social;
    private EditText nome_fantasia;
    private EditText cnpj;
    private EditText ie;
    private EditText tipo;
    private EditText endereco_;
    private EditText numero;
    private EditText bairro;
    private EditText mCidade;
    private EditText uf;
    private CepEditText cep;
    private FoneEditText telefone;
    private FoneEditText fax;
    private EditText email;
    private EditText ramo;

    private EditText transportadora;

    private TipoClienteAdapter mAdapterTipoCliente;
    private CidadeAdapter mAdapterCidade;
    private RamoAdapter mAdapterRamo;

    private TransportadoraAdapter mAdapterTransportadora;

    /**
     * Holds the dialog most recently opened by openDialogFiltroFragment; each selection callback
     * dismisses it through this reference, so it is set before any adapter can report a choice.
     */
    private PedidoFiltrosDialogFragment mDialogFiltroFragment;

    /**
     * True only after init loaded an existing Cliente from the Intent; it is passed to
     * salvarClienteNovo together with mCliente, which stays null for a new client.
     */
    private boolean editar;
    private Cliente mCliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_cliente);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.novo_cliente), 0);

        editar = false;

        mCadastroBusiness = CadastroBusiness.getInstance(this);

        codigo = (EditText) findViewById(R.id.edit_text_codigo);

        razao_social = (EditText) findViewById(R.id.edit_text_razao_social);
        // Free-text fields are switched on through setEnable, while the selector fields below only
        // get a click listener and are filled from dialogs.
        mCadastroBusiness.setEnable(razao_social, true);

        nome_fantasia = (EditText) findViewById(R.id.edit_text_nome_fantasia);
        mCadastroBusiness.setEnable(nome_fantasia, true);

        cnpj = (EditText) findViewById(R.id.edit_text_cnpj);
        // setFilters replaces any filters declared in the layout, so this 14-character cap is the
        // only input filter on the field; ie gets a 20-character cap the same way.
        cnpj.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        mCadastroBusiness.setEnable(cnpj, true);

        ie = (EditText) findViewById(R.id.edit_text_ie);
        ie.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mCadastroBusiness.setEnable(ie, true);

        // Each adapter gets its list from CadastroBusiness once, here, and receives this activity
        // as the caller that is told about the selection.
        mAdapterTipoCliente = new TipoClienteAdapter(this, mCadastroBusiness.getTipoCliente(), this);
        tipo = (EditText) findViewById(R.id.selecionar_tipo);
        tipo.setVisibility(View.VISIBLE);
        tipo.setOnClickListener(this);

        endereco_ = (EditText) findViewById(R.id.edit_text_endereco);
        mCadastroBusiness.setEnable(endereco_, true);

        numero = (EditText) findViewById(R.id.edit_text_numero);
        mCadastroBusiness.setEnable(numero, true);

        bairro = (EditText) findViewById(R.id.edit_text_bairro);
        mCadastroBusiness.setEnable(bairro, true);

        mAdapterCidade = new CidadeAdapter(this, mCadastroBusiness.getCidades(), this);
        mCidade = (EditText) findViewById(R.id.selecionar_cidade);
        mCidade.setVisibility(View.VISIBLE);
        mCidade.setOnClickListener(this);

        // uf is not passed to setEnable; onClickCidade fills it from the chosen city.
        uf = (EditText) findViewById(R.id.edit_text_uf);

        cep = (CepEditText) findViewById(R.id.edit_text_cep);
        mCadastroBusiness.setEnable(cep, true);

        telefone = (FoneEditText) findViewById(R.id.edit_text_telefone);
        mCadastroBusiness.setEnable(telefone, true);

        fax = (FoneEditText) findViewById(R.id.edit_text_fax);
        mCadastroBusiness.setEnable(fax, true);

        email = (EditText) findViewById(R.id.edit_text_email);
        mCadastroBusiness.setEnable(email, true);

        mAdapterRamo = new RamoAdapter(this, mCadastroBusiness.getRamos(), this);
        ramo = (EditText) findViewById(R.id.selecionar_ramo);
        ramo.setVisibility(View.VISIBLE);
        ramo.setOnClickListener(this);

        mAdapterTransportadora = new TransportadoraAdapter(this, mCadastroBusiness.getTransportadoras(), this);
        ((TextView)findViewById(R.id.label_transportadora)).setVisibility(View.VISIBLE);
        transportadora = (EditText) findViewById(R.id.selecionar_transportadora);
        transportadora.setVisibility(View.VISIBLE);
        transportadora.setOnClickListener(this);

        // Save and the four side-screen buttons use their own anonymous listeners, separate from
        // onClick, which handles only the selector fields.
        ImageButton btnSalvar = (ImageButton) findViewById(R.id.button_salvar_cliente);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSalvar();
            }
        });

        ImageButton btnContatos = (ImageButton) findViewById(R.id.button_novo_contato);
        btnContatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickContatos();
            }
        });

        ImageButton btnSocios = (ImageButton) findViewById(R.id.button_novo_socio);
        btnSocios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSocios();
            }
        });

        ImageButton btnRefB = (ImageButton) findViewById(R.id.button_novo_ref_bancarias);
        btnRefB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRefBancaria();
            }
        });

        ImageButton btnRefC = (ImageButton) findViewById(R.id.button_novo_ref_comerciais);
        btnRefC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRefComercial();
            }
        });

        // init runs after every view and adapter is bound, because it writes into the fields and
        // uses the business lookups.
        init();

        //REMOVE TECLADO DA TELA
        KeyboardHelper.hideKeyboard(this);
    }

    /**
     * Chooses between new and edit mode from the Intent: a missing NovoCliente extra defaults to
     * true, so a plain launch creates a client with the next code from getCodigoNovoCliente. With
     * NovoCliente false and a Cliente extra, editar is set and every field is copied from the
     * client; without that extra the form stays blank and editar stays false.
     */
    private void init() {
        Intent intent;
        if ((intent = getIntent()) != null) {
            //NOVO CLIENTE
            if (intent.getBooleanExtra("NovoCliente", true)) {
                codigo.setText(String.valueOf(mCadastroBusiness.getCodigoNovoCliente()));
            } else {
                //EDITAR CLIENTE
                mCliente = (Cliente) intent.getSerializableExtra("Cliente");
                if (mCliente != null) {
                    editar = true;
                    // Runs only in edit mode, handing the client's code to the business object
                    // before the contacts screen can be opened.
                    mCadastroBusiness.setContatos(mCliente.getCodigo());
                    codigo.setText(String.valueOf(mCliente.getCodigo()));
                    razao_social.setText(mCliente.getRazaoSocial());
                    nome_fantasia.setText(mCliente.getNomeFantasia());
                    cnpj.setText(mCliente.getCnpj());
                    ie.setText(mCliente.getInscricaoEstadual());
                    // The tag keeps the one-letter type as a String, the form onClickSalvar casts
                    // it back to; 'F' shows the physical-person label and any other letter the
                    // legal-entity one.
                    tipo.setTag(String.valueOf("" + mCliente.getTipoCliente()));
                    String t = (mCliente.getTipoCliente() == 'F' ? getString(R.string.fisico) : getString(R.string.juridico));
                    tipo.setText(t);
                    //divide endereco + numero
                    if (mCliente.getEndereco().contains(",")) {
                        // The address is split on the first comma only, so the first piece becomes the
                        // street and the rest the number; for "Rua A, 10, fundos" the number field
                        // holds "10, fundos". A saved address is always rebuilt as street
                        // + ", " + number.
                        String[] sp = mCliente.getEndereco().split(",", 2);
                        if (sp != null && sp.length > 0) {
                            endereco_.setText(sp[0]);
                        }
                        if (sp != null && sp.length > 1) {
                            numero.setText(sp[1].trim());
                        }
                    } else {
                        endereco_.setText(mCliente.getEndereco());
                        numero.setText("");
                    }
                    bairro.setText(mCliente.getBairro());
                    // Assumes the city and branch codes of an existing client always resolve; a
                    // null lookup here would end onCreate with an exception.
                    Cidade cidade = mCadastroBusiness.getCidade(mCliente.getCodigoCidade());
                    mCidade.setText(cidade.getDescricao());
                    // Tags hold the codes that onClickSalvar sends; the text only shows the
                    // description.
                    mCidade.setTag(mCliente.getCodigoCidade());
                    uf.setText(mCliente.getUf());
                    cep.setText(mCliente.getCep());
                    telefone.setText(mCliente.getTelefone());
                    fax.setText(mCliente.getFax());
                    email.setText(mCliente.getEmail());

                    ClienteRamo ramo = mCadastroBusiness.getRamo(mCliente.getCodigoRamo());
                    this.ramo.setText(ramo.getDescricao());
                    this.ramo.setTag(mCliente.getCodigoRamo());

                    // The back office's clients carry no carrier (code 0): the field stays empty to be chosen.
                    PedidoTransportadora transportadora = mCadastroBusiness.getTransportadora(mCliente.getCodigoTransportadora());
                    if (transportadora != null) {
                        this.transportadora.setText(transportadora.getDescricao());
                        this.transportadora.setTag(transportadora.getCodigo());
                    }

                    intent.getExtras().clear();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the four selector fields register this listener; each opens the filter dialog with
        // its own adapter and title.
        switch (view.getId()) {
            case R.id.selecionar_tipo:
                openDialogFiltroFragment(mAdapterTipoCliente, getString(R.string.tipo));
                break;
            case R.id.selecionar_ramo:
                openDialogFiltroFragment(mAdapterRamo, getString(R.string.ramo));
                break;
            case R.id.selecionar_cidade:
                openDialogFiltroFragment(mAdapterCidade, getString(R.string.cidade));
                break;
            case R.id.selecionar_transportadora:
                openDialogFiltroFragment(mAdapterTransportadora, getString(R.string.transportadora));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each click and sets its public adapter and title fields before show,
     * keeping the reference so the selection callback can dismiss it.
     */
    private void openDialogFiltroFragment(AbstractFiltroAdapter adapter, String texto) {
        mDialogFiltroFragment = new PedidoFiltrosDialogFragment();
        mDialogFiltroFragment.mAdapter = adapter;
        mDialogFiltroFragment.mPedidoFiltroNome = texto;
        mDialogFiltroFragment.show(getSupportFragmentManager(), "CadastroFiltroFragment");
    }

    @Override
    public void onClickCidade(Cidade cidade) {
        // A null city is ignored and leaves the dialog open; otherwise the city's state fills uf
        // as both text and tag, so choosing a city also sets the state.
        if (cidade != null) {
            mCidade.setTag(cidade.getCodigo());
            mCidade.setText(cidade.getDescricao());
            uf.setTag(cidade.getUf());
            uf.setText(cidade.getUf());
            mDialogFiltroFragment.dismiss();
        }
    }

    @Override
    public void onClickTransportadora(PedidoTransportadora item) {
        if (item != null) {
            transportadora.setTag(item.getCodigo());
            transportadora.setText(item.getDescricao());
            mDialogFiltroFragment.dismiss();
        }
    }

    @Override
    public void onClickRamo(ClienteRamo item) {
        if (item != null) {
            ramo.setTag(item.getCodigo());
            ramo.setText(item.getDescricao());
            mDialogFiltroFragment.dismiss();
        }
    }

    @Override
    public void onClickTipoCliente(CadastroBusiness.TipoCliente item) {
        if (item != null) {
            tipo.setTag(item.tipo);
            tipo.setText(item.descricao);
            mDialogFiltroFragment.dismiss();
        }
    }

    /**
     * Each check either writes false into valido or keeps its value, so every check still runs
     * after the first failure instead of stopping there. The save happens only when all pass; a
     * failed save shows an error and keeps the form open, a successful one returns RESULT_OK and
     * closes.
     */
    private void onClickSalvar() {
        boolean valido = true;

        valido = !mCadastroBusiness.isValidaCampo(razao_social) ? false : valido;
        valido = !mCadastroBusiness.isValidaCampo(nome_fantasia) ? false : valido;
        valido = !mCadastroBusiness.isValidaCampo(cnpj) ? false : valido;
        //TEM QUE TER CNPJ OU CPF
        valido = !mCadastroBusiness.isValidaCnpjCpf(cnpj) ? false : valido;
        valido = !mCadastroBusiness.isValidaCampo(ie) ? false : valido;

        //VALIDA TIPO
        valido = !mCadastroBusiness.isValidaCampo(tipo) && tipo.getTag() == null ? false : valido;
        //VALIDA CNPJ X TIPO (Físico/Jurídico)
        valido = !mCadastroBusiness.isValidaTipo(tipo, cnpj.getText().toString()) ? false : valido;

        valido = !mCadastroBusiness.isValidaCampo(endereco_) ? false : valido;
        valido = !mCadastroBusiness.isValidaCampo(numero) ? false : valido;
        // For the selector checks around here, a field fails only when its check rejects it and
        // its tag is still null; a tipo chosen from the dialog has a tag and passes either way.
        valido = !mCadastroBusiness.isValidaCampo(bairro) ? false : valido;

        //VALIDA CIDADE
        valido = !mCadastroBusiness.isValidaCidade(mCidade) && mCidade.getTag() == null ? false : valido;

        valido = !mCadastroBusiness.isValidaCampo(uf) ? false : valido;

        valido = !mCadastroBusiness.isValidaCampo(cep) ? false : valido;
        valido = !mCadastroBusiness.isValidaCampo(telefone) ? false : valido;
        valido = !mCadastroBusiness.isValidaCampo(fax) ? false : valido;
        valido = !mCadastroBusiness.isValidaCampo(email) ? false : valido;

        //VALIDA RAMO
        valido = !mCadastroBusiness.isValidaCampo(ramo) && ramo.getTag() == null ? false : valido;
        //VALIDA TRANSPORTADORA
        valido = !mCadastroBusiness.isValidaCampo(transportadora) && transportadora.getTag() == null ? false : valido;

        // Arguments go in form order: codigo is parsed with Long.valueOf, cep, telefone and fax
        // pass through removeCaracteresEspeciais while other text goes as typed, and a missing
        // selector tag becomes an empty type or a 0 code.
        if (valido) {
            //SALVA CLIENTE
            if (!mCadastroBusiness.salvarClienteNovo(
                    Long.valueOf(codigo.getText().toString()),
                    razao_social.getText().toString(),
                    nome_fantasia.getText().toString(),
                    cnpj.getText().toString(),
                    ie.getText().toString(),
                    tipo.getTag() != null ? (String) tipo.getTag() : "",
                    endereco_.getText().toString() + ", " + numero.getText().toString(),
                    bairro.getText().toString(),
                    mCidade.getTag() != null ? (long) mCidade.getTag() : 0L,
                    uf.getText().toString(),
                    CadastroBusiness.removeCaracteresEspeciais(cep.getText().toString()),
                    CadastroBusiness.removeCaracteresEspeciais(telefone.getText().toString()),
                    CadastroBusiness.removeCaracteresEspeciais(fax.getText().toString()),
                    email.getText().toString(),
                    ramo.getTag() != null ? (long) ramo.getTag() : 0L,
                    transportadora.getTag() != null ? (long) transportadora.getTag() : 0L,
                    editar,
                    mCliente
            )) {
                new ShowMessage(this, getString(R.string.erro_ao_salvar_cliente));
                return;
            }

            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            // Request code 0 with this as caller; onShowMessage does nothing, so the user stays on
            // the form to correct it.
            new ShowMessage(this, getString(R.string.campos_obrigatorios_nao_preenchidos_verifique), 0, null, this);
        }
    }

    /**
     * The four side screens all start with request code 1, so a request code alone would not tell
     * their results apart.
     */
    private void onClickSocios(){
        Intent intent = new Intent(this, CadastroSociosActivity.class);
        startActivityForResult(intent, 1);
    }

    private void onClickRefBancaria(){
        Intent intent = new Intent(this, CadastroRefBancariasActivity.class);
        startActivityForResult(intent, 1);
    }

    private void onClickRefComercial(){
        Intent intent = new Intent(this, CadastroRefComerciaisActivity.class);
        startActivityForResult(intent, 1);
    }

    private void onClickContatos(){
        Intent intent = new Intent(this, CadastroContatosActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: super is not called, so the screen only closes if
        // the user answers Yes, and No leaves it open.
        new ShowQuestionYesNo(this, getString(R.string.cancelar_o_cadastro), 0, null, this);
    }

    @Override
    public void onShowQuestionYes(int requestCode, Object data) {
        // Returns RESULT_CANCELED so the launching screen gets no saved result, then plays the
        // left-to-right slide after finish.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        overridePendingTransition(R.anim.swipe_left_to_right_fast_in, R.anim.swipe_left_to_right_fast_out);
    }

    @Override
    public void onShowQuestionNo(int requestCode, Object data) {
    }

    @Override
    public void onShowMessage(int requestCode, Object data) {
    }

    @Override
    public Context getContext() {
        // Lets the message and question helpers reach this activity as their Context.
        return this;
    }
}
