/*
 * Shows a product's photos. init lists the image files for the product's group, subgroup and
 * product codes in the lidaMob/fotos folder under the external SD card directory. It fills the
 * gallery strip through GalleryImageAdapter and opens the first file in a zoomable TouchImageView.
 * Each thumbnail carries its full path as its view tag, so tapping it reloads the large view from
 * that path. When listing fails or finds nothing, only the no-photos label is shown.
 */
package br.com.selvinia.lidamob.activity.produto;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.business.produto.ProdutoDetalhesBusiness;
import br.com.selvinia.lidamob.sinc.SincConstants;

import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ProdutoFotosFragment extends Fragment {

    private ProdutoDetalhesBusiness mDetalheProduto;
    private TouchImageView mFoto;
    private GalleryImageAdapter mAdapterGaleria;

    private LinearLayout mGaleria;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_produto_fotos, container, false);

        mDetalheProduto = ProdutoDetalhesBusiness.getInstance(getActivity().getApplicationContext());

        init(view);

        return view;
    }

    private void init(View view) {

        String[] imageFiles = null;
        String dir = null;

        // Any exception while building the path or listing files is swallowed, which leaves
        // imageFiles null so the no-photos branch below is taken.
        try {

            // The path ends in a slash because file names are later joined to it by plain string
            // concatenation, as in dir plus imageFiles[0] for the large view.
            dir = SincConstants.getExternalSDCardDirectory(getActivity()) + "/lidaMob/fotos/";

            File directory = new File(dir);

            imageFiles = ProdutoDetalhesBusiness.listFiles(directory, mDetalheProduto.codigoGrupo,
                    mDetalheProduto.codigoSubGrupo, mDetalheProduto.codigoProduto);

        } catch (Exception e) {
        }

        if (imageFiles != null && imageFiles.length > 0) {
            mGaleria = (LinearLayout) view.findViewById(R.id.container_gallery);
            // mFoto must be set before getView installs the click listeners, since those listeners
            // read this field when a thumbnail is tapped.
            mFoto = (TouchImageView) view.findViewById(R.id.produto_foto);

            mAdapterGaleria = new GalleryImageAdapter(getActivity().getApplicationContext(), dir, imageFiles, mGaleria);
            mAdapterGaleria.getView();

            mAdapterGaleria.ShowPicture(dir + imageFiles[0], mFoto);
        } else {
            TextView nao_ha_fotos = (TextView) view.findViewById(R.id.nao_ha_fotos);
            nao_ha_fotos.setVisibility(View.VISIBLE);
        }
    }


    /**
     * An inner, non-static class, so it can reach the fragment's mFoto, getActivity and getString;
     * it builds one thumbnail view per file name into the given LinearLayout.
     */
    public class GalleryImageAdapter {

        private LinearLayout mGallery;
        private String[] mImagesFiles;
        private String mPath;
        private LayoutInflater mInflater;

        public GalleryImageAdapter(Context context, String path, String[] imagesFiles, LinearLayout gallery) {
            this.mImagesFiles = imagesFiles;
            this.mGallery = gallery;
            this.mPath = path;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void getView() {

            // Sai do metodo caso a view de galeria nao for encontrada
            if (mGallery == null)
                return;

            // Clearing first keeps repeated calls from stacking duplicate thumbnails.
            mGallery.removeAllViews();

            for (String s : mImagesFiles) {
                // Inflated without a parent; the view is attached by addView at the end of each
                // pass.
                View view = mInflater.inflate(R.layout.layout_gallery, null, false);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                ShowPicture(mPath + s, image);
                //Seta a tag da view com o caminho completo da foto
                view.setTag(mPath + s);

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String dir = (String) v.getTag();
                        if (dir != null)
                            ShowPicture(dir, mFoto);
                    }
                });

                mGallery.addView(view);
            }
        }

        /**
         * Decodes the file at the given path on the calling thread and sets the bitmap on the
         * view. A missing file is only logged. A decode exception or OutOfMemoryError shows an
         * error message instead of setting an image.
         */
        public void ShowPicture(String dir, ImageView view) {

            File fn_temp = new File(dir);
            FileInputStream fis_temp = null;

            try {
                fis_temp = new FileInputStream(fn_temp);
            } catch (FileNotFoundException e) {
                Log.d("error: ", String.format("ShowPicture.java file[%s]Not Found", dir));
                return;
            }

            try {
                // The stream opened here is closed once decoding ends.
                view.setImageBitmap(BitmapFactory.decodeStream(fis_temp, null, null));
            } catch (Exception | OutOfMemoryError e) {
                new ShowMessage(getActivity(), getString(R.string.erro_falta_memoria));
                return;
            } finally {
                try {
                    fis_temp.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
