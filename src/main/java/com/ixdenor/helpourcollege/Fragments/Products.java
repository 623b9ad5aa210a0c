/*
 * Downloads the product list as a JSON array and shows it in a RecyclerView. onViewCreated creates
 * an empty list and calls jsonrequest, which shows a blocking progress dialog and queues a Volley
 * request for the fixed URL. On success, each array element becomes a ProductM added to
 * lstProduct, and setuprecyclerview then reverses that list and attaches an adapter. On a network
 * error, the dialog is dismissed and an error toast is shown, and no list is set up.
 */
package com.ixdenor.helpourcollege.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixdenor.helpourcollege.Adopter.RecyclerProductAdapter;
import com.ixdenor.helpourcollege.Model.ProductM;
import com.ixdenor.helpourcollege.R;
import com.ixdenor.helpourcollege.usersession.UserSession;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Products extends Fragment {
    /**
     * Filled by the response listener and then handed to the adapter.
     */
    private List<ProductM> lstProduct;
    private RecyclerView recyclerView;

    /**
     * The endpoint must answer with a JSON array of product objects, because JsonArrayRequest
     * parses the response as an array.
     */
    private String JSON_URL="http://app.example/products/productslist.php";
    private JsonArrayRequest request;
    private RequestQueue requestQueue;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.productlistmain, container, false);
}



@Override
public void onViewCreated(View v, Bundle savedInstanceState) {

        // Created before the request so the listener always has a fresh list to add to, rather
        // than one left from an earlier view.
        lstProduct=new ArrayList<>();
        recyclerView=v.findViewById(R.id.product_list_recycleview);
        jsonrequest();

}

    private void jsonrequest() {
        // The dialog cannot be cancelled, so it stays up until the response listener or the error
        // listener dismisses it.
        final KProgressHUD progressDialog = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        request=new JsonArrayRequest(JSON_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An empty array still falls through to setuprecyclerview, so the screen ends up
                // with an empty list after the toast.
                if(response.length()==0){
                    Toasty.error(getContext(),"No Record found !",Toast.LENGTH_LONG,true).show();
                }
                JSONObject jsonObject=null;
                for(int i=0;i<response.length();i++){
                    try {
                        // Every field is read with a throwing getter, so a missing or mistyped
                        // field drops just that element and the loop moves on to the next.
                        jsonObject=response.getJSONObject(i);
                        ProductM productM=new ProductM();
                        // The id is read as a number and stored as text; for example, 42 becomes
                        // "42".
                        productM.setId(Integer.toString(jsonObject.getInt("id")));
                        productM.setTitle(jsonObject.getString("title"));
                        productM.setDetails(jsonObject.getString("details"));
                        productM.setPrice(jsonObject.getString("price"));
                        productM.setBranch(jsonObject.getString("branch"));
                        productM.setPhoto(jsonObject.getString("photo"));
                        productM.setYear(jsonObject.getString("year"));
                        productM.setEmail(jsonObject.getString("email"));
                        productM.setVerified(jsonObject.getString("verified"));
                        lstProduct.add(productM);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toasty.error(getContext(),"Please try Again !",Toast.LENGTH_LONG,true).show();
                    }

                }

                setuprecyclerview(lstProduct);
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toasty.error(getContext(),"Unable to load !",Toast.LENGTH_LONG,true).show();
            }
        });

        // A new request queue is created on every call to jsonrequest.
        requestQueue= Volley.newRequestQueue(getActivity());
        requestQueue.add(request);
    }

    private void setuprecyclerview(List<ProductM> lstproducts) {
        // Reverses in place, so lstProduct itself ends up in the reverse of the server's order;
        // for example, ids 1, 2, 3 are shown as 3, 2, 1.
        Collections.reverse(lstproducts);
        RecyclerProductAdapter adapter=new RecyclerProductAdapter(getContext(),lstproducts);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Declares that the RecyclerView's own size does not change with the adapter's contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    public UserSession session;

}
