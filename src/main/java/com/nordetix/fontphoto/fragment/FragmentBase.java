/*
 * Base fragment that carries a container id in its arguments and gives subclasses empty click and
 * item-click handlers to override. newInstance builds a subclass by reflection, lets passArgs
 * write the id into a new Bundle and attaches that Bundle as the arguments. onCreate then calls
 * getArgs, which reads the id back under KEY_CONTAINER. Subclasses can override passArgs and
 * getArgs together to carry more values, as long as both sides use the same keys.
 */
package com.nordetix.fontphoto.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

@SuppressLint("ValidFragment") public class FragmentBase extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,android.widget.AdapterView.OnItemClickListener {

    public static final String KEY_CONTAINER = "container";
    private static final String TAG ="FragmentBase" ;

    private int containerId;


    /**
     * Class.newInstance needs an accessible no-argument constructor on type; if construction
     * fails, both exceptions are swallowed and null is returned, so callers must check the result.
     */
    public static <T extends FragmentBase> T newInstance(Class<T> type, int containerId) {

        T fragment = null;
        try {
            fragment = type.newInstance();
            Bundle b = new Bundle();
            fragment.passArgs(b, containerId);
            fragment.setArguments(b);

        } catch (java.lang.InstantiationException e) {

        } catch (IllegalAccessException e) {

        }
        return fragment;
    }

    public FragmentBase() {
        this.containerId = 0;
    }

    private void restoreViewState(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgs();
    }


    protected void getArgs() {
        Bundle arg = getArguments();
        // Leaves containerId at 0 when there are no arguments or the key is missing, for example
        // for a fragment created without newInstance.
        if (arg != null && arg.containsKey(KEY_CONTAINER)) {
            containerId = arg.getInt(KEY_CONTAINER);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    protected  void passArgs(Bundle args , int containerId) {
        args.putInt(KEY_CONTAINER, containerId);
    }

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean exit() {

        return  true ;
    }


    /**
     * The class implements both the platform's and the HListView library's item-click listener, so
     * a subclass can attach either kind of list to itself and override just the one it needs.
     */
    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

    }

}
