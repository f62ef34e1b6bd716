/*
 * Runs the main menu screen: tiles start ClientesActivity, a product screen, PedidosActivity,
 * EstoquePDVActivity, RelatoriosActivity, ServicosActivity and SincronismoActivity. A banner
 * rotates images from the app's photo folder, and a summary shows the order count, the total value
 * and a warning when some order is marked with enviar 2. onCreate wires the tiles and the
 * ImageSwitcher. onStart recomputes the order summary and whether the services tile is shown.
 * onResume reloads the banner file list and restarts a ten-second Timer, which onPause and onStop
 * cancel. The current banner index lives in the ImageSwitcher tag, which initBanner sets and
 * moveBanners advances.
 */
package br.com.selvinia.lidamob.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.estoquepdv.EstoquePDVActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosActivity;
import br.com.selvinia.lidamob.activity.produto.NewProdutosActivity;
import br.com.selvinia.lidamob.activity.produto.ProdutosActivity;
import br.com.selvinia.lidamob.activity.relatorios.RelatoriosActivity;
import br.com.selvinia.lidamob.activity.servicos.ServicosActivity;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.constants.VersionsConstants;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.sinc.SincConstants;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewPrincipalActivity extends ProgressAppCompatActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    public static final String PRINCIPAL_ACTIVITY = "principalActivity";

    /**
     * Shows the banners. Its tag holds the Integer index of the banner on display.
     */
    private ImageSwitcher mImageSwitcher;
    /**
     * Null whenever no rotation timer is running.
     */
    private Timer mTimerBanners = null;
    /**
     * File names inside getExternalFileDir. This is null when File.list cannot read the folder.
     */
    private String[] banners;

    private ParametrosBusiness mParBusiness;

    private RelativeLayout mRlServicos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_principal);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, false, getString(R.string.principal), 0);

        mParBusiness = ParametrosBusiness.getInstance(this);

        VersionsConstants.setDebugAlerta(this, "passo 6");
        ((RelativeLayout) findViewById(R.id.sincronismo)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.clientes)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.produtos)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.pedidos)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.estoque_pdv)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.relatorios)).setOnClickListener(this);

        mRlServicos = findViewById(R.id.rl_servico);
        // The tile shows only when the SERVICO parameter is 1. onStart checks this again each time
        // the screen becomes visible.
        mRlServicos.setVisibility(mParBusiness.retornaValorInt("SERVICO") == 1 ?
                View.VISIBLE : View.GONE);
        mRlServicos.setOnClickListener(this);

        mImageSwitcher = (ImageSwitcher) findViewById(R.id.banner);
        mImageSwitcher.setFactory(this);
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
                this, R.anim.fade_in));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
                this, R.anim.fade_out));
        // A tap moves to the next banner and restarts the timer, so the next automatic change
        // comes ten seconds after the tap.
        mImageSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBanners();
                initTimerBanners();
            }
        });

        // LoginActivity.loginGoogle sets this extra, which opens synchronization as soon as this
        // screen is created.
        boolean loginGoogle = getIntent().getBooleanExtra("loginGoogle", false);
        if (loginGoogle) {
            onClickButtonSincronismo(true);
        }

        VersionsConstants.setDebugAlerta(this, "passo 7");
    }

    @Override
    protected void onResume() {
        VersionsConstants.setDebugAlerta(this, "passo 8");
        // initBanner runs before the timer starts, so the banner list and the tag exist before the
        // first tick.
        initBanner();
        VersionsConstants.setDebugAlerta(this, "passo 9");
        initTimerBanners();
        super.onResume();
    }

    private void initTimerBanners() {

        // Cancels the old timer so that only one rotation runs. A cancelled Timer cannot be
        // scheduled again, so a new one is created.
        if (mTimerBanners != null) {
            mTimerBanners.cancel();
        }

        try {

            mTimerBanners = new Timer();
            // The first change comes after 10 seconds (10 * 1000 ms), then one every 10 seconds.
            mTimerBanners.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, while views may be changed
                            // only on the UI thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    moveBanners();
                                }
                            });
                        }
                    }, 10 * 1000, 10 * 1000);

        } catch (IllegalArgumentException e) {
        }

    }

    private void moveBanners() {

        if (banners != null && banners.length > 0) {

            int size = banners.length;

            // The tag is set by initBanner whenever banners is non-empty, which is the only case
            // in which this line runs.
            int index = ((Integer) mImageSwitcher.getTag()) + 1;

            // Wraps around: with 3 banners and tag 2, index 3 is out of range, so banners[0] is
            // shown and the tag goes back to 0.
            if (index < 0 || index >= size) {
                try {
                    mImageSwitcher.setImageURI(Uri.parse(getExternalFileDir() + banners[0]));
                    mImageSwitcher.setTag(0);
                } catch (OutOfMemoryError e) {
                    mImageSwitcher.setImageResource(R.drawable.banner);
                }
            } else {
                try {
                    mImageSwitcher.setImageURI(Uri.parse(getExternalFileDir() + banners[index]));
                    mImageSwitcher.setTag(index);
                } catch (OutOfMemoryError e) {
                    mImageSwitcher.setImageResource(R.drawable.banner);
                }
            }

        }

    }

    private String getExternalFileDir() {
        // Ends in a slash, so a file name can be appended directly.
        return SincConstants.getExternalSDCardDirectory(this) + "/lidaMob/fotos/";
    }

    private String[] listFiles() {
        File files = new File(getExternalFileDir());

        FilenameFilter fileFilter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // Accepts names that start with "banner^" and end in .jpg, .png or .jpeg, all
                // lowercase or all uppercase. A mixed-case ending such as ".Jpg" is rejected.
                return filename.startsWith("banner^")
                        && (filename.endsWith(".jpg")
                        || filename.endsWith(".png")
                        || filename.endsWith(".jpeg")
                        || filename.endsWith(".JPG")
                        || filename.endsWith(".PNG")
                        || filename.endsWith(".JPEG"));
            }
        };

        // File.list gives null when the path is not a readable directory, and it does not promise
        // any particular order.
        return files.list(fileFilter);
    }

    private void initBanner() {

        banners = listFiles();

        if (banners != null && banners.length > 0) {
            // The ImageSwitcher's views come from makeView with id ll_grid. When makeView runs
            // while banners is still empty it uses CENTER_CROP, so the scaling is reset to
            // FIT_CENTER for real banner files.
            ImageView imageView = (ImageView) mImageSwitcher.findViewById(R.id.ll_grid);
            if (imageView != null) {
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            mImageSwitcher.setImageURI(Uri.parse(getExternalFileDir() + banners[0]));
            mImageSwitcher.setTag(0);
        } else {
            // With no banner files, the bundled image is shown and the tag is left alone.
            // moveBanners then does nothing.
            mImageSwitcher.setImageResource(R.drawable.banner);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs in onStart, so coming back from the order screens refreshes the summary.
        totalizaPedidos();

        mRlServicos.setVisibility(mParBusiness.retornaValorInt("SERVICO") == 1 ?
                View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the rotation while the screen is not in the foreground. Setting the field to null
        // tells initTimerBanners that no timer is running.
        if (mTimerBanners != null) {
            mTimerBanners.cancel();
            mTimerBanners = null;
        }

    }

    @Override
    protected void onStop() {
        // Saves the configuration preferences, then releases the ConfiguracoesBusiness instance.
        ConfiguracoesBusiness.getInstance(this).salvePrefs();
        ConfiguracoesBusiness.releaseInstance();

        if (mTimerBanners != null) {
            mTimerBanners.cancel();
            mTimerBanners = null;
        }
        super.onStop();
    }

    private void totalizaPedidos() {

        long quantidadeTotal = 0;
        double valorTotal = 0;
        boolean existeNaoEnviado = false;

        PedidoBusiness pedidoBusiness = PedidoBusiness.getInstance(this);

        List<PedidoBusiness.PedidoDados> pedidos = pedidoBusiness.listPedidos();

        // Counts every order and adds up its valorTotal. Example: orders of 10.50 and 4.50, one
        // with enviar 2, give count 2, the plural label, a total of 15.00 and a visible warning.
        for (PedidoBusiness.PedidoDados pedidoDados : pedidos) {

            quantidadeTotal++;

            valorTotal += pedidoDados.valorTotal;

            // 2 marca pedido ainda nao enviado
            if (pedidoDados.enviar == 2)
                existeNaoEnviado = true;

        }

        ((TextView) findViewById(R.id.txt_lbl_pedidos)).setText(getString(quantidadeTotal == 1 ? R.string.pedido : R.string.pedidos));
        ((TextView) findViewById(R.id.txt_num_pedidos)).setVisibility(quantidadeTotal > 0 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txt_num_pedidos)).setText(String.valueOf(quantidadeTotal));
        ((TextView) findViewById(R.id.total_pedidos)).setText(PedidoUtil.formatValor(valorTotal));

        findViewById(R.id.warning).setVisibility(existeNaoEnviado ? View.VISIBLE : View.GONE);

        // Releases the PedidoBusiness instance once the totals are computed.
        PedidoBusiness.releaseInstance();
    }

    private void onClickButtonSincronismo(boolean loginGoogle) {
        Intent intent = new Intent(this, SincronismoActivity.class);
        intent.putExtra("activity", PRINCIPAL_ACTIVITY);
        // A true argument is passed on unchanged. Otherwise avaliaLoginGoogle decides from the
        // stored settings.
        intent.putExtra("loginGoogle", loginGoogle ? loginGoogle : avaliaLoginGoogle());
        startActivity(intent);
    }

    private boolean avaliaLoginGoogle() {

        ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(this);

        String codigoLogin = configuracoesBusiness.retornaValor("AA");

        String AB = configuracoesBusiness.retornaValor("AB");

        String EG = configuracoesBusiness.retornaValor("EG");


        // True only when AA, AB and EG all hold the exact values that LoginActivity.loginGoogle
        // writes, so a later sync from the tile keeps the same flag.
        return !TextUtils.isEmpty(codigoLogin) && codigoLogin.equals("00099") &&
                !TextUtils.isEmpty(AB) && AB.equals("1") && !TextUtils.isEmpty(EG) &&
                EG.equals("LOGIN_TOKEN_PLACEHOLDER");
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.clientes:
                intent = new Intent(this, ClientesActivity.class);
                intent.putExtra("retorna_codigo_cliente", false);
                startActivity(intent);
                break;

            case R.id.produtos:
                // The TELAPROD parameter equal to 1 selects NewProdutosActivity; any other value
                // selects ProdutosActivity.
                intent = mParBusiness.retornaValorInt("TELAPROD") == 1 ?
                        new Intent(this, NewProdutosActivity.class) : new Intent(this, ProdutosActivity.class);
                startActivity(intent);
                break;

            case R.id.pedidos:
                intent = new Intent(this, PedidosActivity.class);
                startActivity(intent);
                break;

            case R.id.sincronismo:
                onClickButtonSincronismo(false);
                break;

            case R.id.estoque_pdv:
                intent = new Intent(this, EstoquePDVActivity.class);
                startActivity(intent);
                break;

            case R.id.relatorios:
                intent = new Intent(this, RelatoriosActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_servico:
                intent = new Intent(this, ServicosActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public View makeView() {
        // ViewSwitcher calls this for each of its two views when setFactory runs in onCreate. The
        // id lets initBanner find the view later, and the scaling depends on banners at that
        // moment.
        ImageView imageView = new ImageView(this);

        imageView.setId(R.id.ll_grid);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (banners != null && banners.length > 0) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        return imageView;
    }

}
