/*
 * Lists one group of a car's specifications as label and value rows. newInstance stores the group
 * index and a key-to-value map in the arguments, and onCreate reads them back. updateUIText pairs
 * each label from the string array config_array_<index> with the map's value for that label's key.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.adapter.ConfigAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: ConfigListFragment
 * @Description: 参数配置列表
 *
 */
public class ConfigListFragment extends BaseFragment {

    private int mPid;
    private RecyclerView mRvConfig;
    private ConfigAdapter mAdapter;

    private HashMap<String, String> mConfigs;

    public static final ConfigListFragment newInstance(int pId, HashMap<String, String> configs) {
        ConfigListFragment fragment = new ConfigListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pid", pId);
        bundle.putSerializable("configs", configs);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPid = getArguments().getInt("pid");
        mConfigs = (HashMap<String, String>) getArguments().getSerializable("configs");
    }

    @Override
    protected void onViewCreated(View view) {
        mRvConfig = view.findViewById(R.id.rv_config);
        mRvConfig.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void updateUIText() {
        initAdapter();
    }

    public void initAdapter() {
        mAdapter = new ConfigAdapter(getActivity());
        mAdapter.bindToRecyclerView(mRvConfig);
        // The array is looked up by name at runtime; an index with no matching array gives id 0,
        // and getStringArray then throws.
        int id = getResources().getIdentifier("config_array_" + mPid, "array",getActivity().getPackageName());
        String[] array = getResources().getStringArray(id);
        ArrayList<Config> datas = new ArrayList<>();
        for (String string : array) {
            // Each entry has the form "label|key", and the pipe is escaped because split takes a
            // regex. For "Length|len" with len mapped to 4800, the row gets name Length and config
            // 4800. A key missing from the map, or a null map, leaves config null.
            String[] resultStrArray = string.split("\\|");
            Config config = new Config();
            config.name = resultStrArray[0];
            if (mConfigs != null) {
                config.config = mConfigs.get(resultStrArray[1]);
            }
            datas.add(config);
        }
        mAdapter.setNewData(datas);
    }

    /**
     * One label and value row handed to ConfigAdapter.
     */
    public static class Config {
        public String config;
        public String name;
    }
}
