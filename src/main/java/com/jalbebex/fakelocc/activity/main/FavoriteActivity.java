/*
 * Shows the favorite locations stored through DBManager as a list of names, applies a tapped
 * favorite as the mocked location, and can delete favorites or import and export them as a JSON
 * file. The fields names and entities are parallel lists rebuilt from the database in initView,
 * onResume, refresh and input; the same names list object stays with CollAdapter and is pushed
 * again through setNames. Applying a location starts MockService with the coordinates, records the
 * name in FApplication and MapLocActivity, and then finishes the activity. Import and export both
 * use the directory FApplication.wechatLocDir, and each first checks that external storage is
 * mounted. A bottom banner is set up from the remote "collbottom" parameter when
 * FApplication.sParams exists.
 */
package com.jalbebex.fakelocc.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.MyActivity;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.ToolsUtils;
import com.jalbebex.fakelocc.activity.AboutDetailWebViewActivity;
import com.jalbebex.fakelocc.activity.adapter.CollAdapter;
import com.jalbebex.fakelocc.base.BaseBackActivity;
import com.jalbebex.fakelocc.db.DBManager;
import com.jalbebex.fakelocc.entitiy.CollectEntity;
import com.jalbebex.fakelocc.service.MockService;
import com.jalbebex.fakelocc.util.Constants;
import com.jalbebex.fakelocc.util.NotiUtil;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends BaseBackActivity {

    /**
     * adtitle, jumpurl and shouldad are filled by initAds from the "collbottom" JSON and fall back
     * to empty strings when it is missing or unparsable.
     */
    private String adtitle;
    private String jumpurl;
    private String shouldad;
    private ListView listView;
    /**
     * Display names passed to CollAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps the same list.
     */
    private List<String> names;
    /**
     * Result of the last database query or import; the click and long-click handlers index into it
     * by list position.
     */
    private List<CollectEntity> entities;
    private CollAdapter adapter;
    /**
     * Records the position of the most recently tapped item.
     */
    int pos;
    private static final int SPEEDCOUNT = 2;


    @Override
    public void setLayout() {
        // headId and title are fields of BaseBackActivity, assigned here after the content view is
        // set.
        setContentView(R.layout.fragment_fav);
        headId = R.id.headerView;
        title = "我的收藏";
    }

    @Override
    public void initView() {

        listView = (ListView) getActivity().findViewById(R.id.listView22);
        names = new ArrayList<>();

        initAds();
        entities = DBManager.getInstance(getActivity()).query();
        // Null rows returned by the query are skipped when building the names.
        for (final CollectEntity entity : entities) {
            if (entity != null) {
                names.add(entity.getName());
            }
        }
        adapter = new CollAdapter(names);
        listView.setAdapter(adapter);
        // Returning true consumes the long press so it does not also count as a normal click.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showdialog(entities.get(position));
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                pos = position;
                // Read-then-write increment of the persistent use counter stored under the key
                // "fav".
                int fav = SharedPreferencesUtil.getUseCount("fav");
                SharedPreferencesUtil.saveUsedCount(fav + 1, "fav");
                CollectEntity entity = entities.get(position);
                // Coordinates are stored as strings, so Double.valueOf parses them and would throw
                // NumberFormatException on non-numeric text; getLan supplies the longitude.
                dosetLoc(Double.valueOf(entity.getLat()),
                        Double.valueOf(entity.getLan()),entity.getName());
                finish();
            }
        });
    }

    /**
     * Reads "ad", "title" and "url" from the remote "collbottom" JSON and configures the banner
     * view lovead1 and its text view adtext1.
     */
    private void initAds() {
        adtitle = "";
        jumpurl = "";
        shouldad = "";
        // All banner setup, including its click listener and visibility, runs only when the remote
        // parameters exist; otherwise the banner keeps its layout state.
        if (FApplication.sParams != null) {
            String settingpopjson = FApplication.sParams.getString("collbottom");

            if (!TextUtils.isEmpty(settingpopjson)) {
                JSONObject jsonObject = null;
                try {

                    jsonObject = new JSONObject(settingpopjson);
                    // getString throws JSONException if any of the three keys is absent, so the
                    // catch block resets all of them together.
                    shouldad = jsonObject.getString("ad");
                    adtitle = jsonObject.getString("title");
                    jumpurl = jsonObject.getString("url");


                } catch (JSONException e) {
                    e.printStackTrace();
                    shouldad = "";
                    adtitle = "";
                    jumpurl = "";
                }

            } else {
                shouldad = "";
                adtitle = "";
                jumpurl = "";
            }


            RelativeLayout lovead = (RelativeLayout) findViewById(R.id.lovead1);
            lovead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AboutDetailWebViewActivity.class);
                    // The banner opens AboutDetailWebViewActivity with the "url" value as its
                    // extra.
                    intent.putExtra("url", jumpurl);
                    startActivity(intent);
                }
            });

            // The banner shows only when "ad" equals "1", ignoring case, and the VIP check below
            // hides it again regardless.
            if (shouldad.equalsIgnoreCase("1")) {
                lovead.setVisibility(View.VISIBLE);
            } else {
                lovead.setVisibility(View.GONE);
            }


            if (FApplication.isVIP) {
                lovead.setVisibility(View.GONE);

            }

            TextView buytitle = (TextView) getActivity().findViewById(R.id.adtext1);
            buytitle.setText(adtitle);

        }
    }

    /**
     * Returns this activity, used wherever a Context or Activity is required.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * When ToolsUtils returns no LocationManager, the method shows a dialog that can open the
     * system location source settings and returns without mocking. Otherwise it may post a
     * notification, records the name, starts MockService, and updates the map.
     */
    private void dosetLoc(double lat, double lng,String current_name) {
        LocationManager locationManager = ToolsUtils.getTestLocationManager(FApplication.getContext());
        if (locationManager == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getActivity().getString(R.string.errorMockSettingDisabled));
            builder.setTitle("温馨提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.create().show();
            return;
        }
        // A notification with the location name is posted only when the SHOUDONG_OPEN preference
        // is true.
        if(SharedPreferencesUtil.getBoolValueFromKey(Constants.SHOUDONG_OPEN)){


            // Concatenating with an empty string turns a null name into the text "null" instead of
            // passing null.
            NotiUtil.notifyMsg(""+current_name);
        }
        FApplication.currentLocStr = current_name;
        Intent i_service = new Intent(FavoriteActivity.this, MockService.class);
        Bundle bundle = new Bundle();
        // Coordinates go to MockService as doubles under the keys "lat" and "lng".
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        MapLocActivity.current_name = current_name;
        i_service.putExtras(bundle);
        startService(i_service);
        MyActivity.changeMap();

        // favoriteSet receives coordinates scaled to millionths of a degree, for example 39.9
        // becomes 39900000.0. A null FApplication.mapLocActivity here would throw
        // NullPointerException.
        FApplication.mapLocActivity.favoriteSet(lat * 1e6, 1e6 * lng);
        Toast.makeText(getActivity(), "已经成功模拟,请打开微信查找附近的人", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on every resume makes the list reflect database changes made while the
        // activity was paused.
        entities = DBManager.getInstance(getActivity()).query();
        if (names != null && names.size() > 0) {
            names.clear();
        }
        for (final CollectEntity entity : entities) {
            if (entity != null) {
                names.add(entity.getName());
            }
        }
        adapter.setNames(names);
    }

    /**
     * Option index 0 deletes only the given entity, and index 1 opens a second confirmation before
     * deleting everything. The negative button has no listener and just closes the dialog.
     */
    private void showdialog(final CollectEntity entity) {

        new AlertDialog.Builder(getActivity())
                .setTitle("请选择")
                .setItems(new String[]{"删除此项", "删除所有"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            delete(entity);
                        } else if (which == 1) {
                            confirmDialog();

                        }
                    }
                })
                .setNegativeButton("确定", null)
                .show();
    }

    private void confirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("删除所有");
        builder.setTitle("温馨提示,确定删除所有吗");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                deleteAll();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * Deletes by the entity's name rather than by a row id, then reloads the list from the
     * database.
     */
    private void delete(CollectEntity entity) {
        DBManager.getInstance(getActivity()).delete(entity.getName());
        refresh();
    }

    private void deleteAll() {
        // Deletes each entry of the entities list as currently held by name; when that list is
        // empty nothing is deleted.
        for (CollectEntity collectEntity : entities) {
            DBManager.getInstance(getActivity()).delete(collectEntity.getName());
        }
        refresh();
    }

    /**
     * Same reload sequence as onResume: query the database, refill names in place, and hand them
     * to the adapter.
     */
    private void refresh() {
        entities = DBManager.getInstance(getActivity()).query();
        if (names != null && names.size() > 0) {
            names.clear();
        }
        for (CollectEntity entity : entities) {
            if (entity != null) {
                names.add(entity.getName());
            }
        }
        adapter.setNames(names);
    }


    /**
     * Lists every entry name in wechatLocDir in a dialog. Tapping one dismisses the dialog and
     * imports that file, so the tap itself is the confirmation and there is no positive button.
     */
    public void doInput(View view) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        ListView listView = ((ListView) dialogView.findViewById(R.id.dialog_listview));

        List<Map<String, String>> nameList = new ArrayList<>();
        String filename = FApplication.wechatLocDir;
        File fileDir = new File(filename);

        File[] files = fileDir.listFiles();
        // listFiles() returns null when the directory does not exist
        if (files != null) {
            for (int m = 0; m < files.length; m++) {
                Map<String, String> nameMap = new HashMap<>();
                // Only the names are kept, and subdirectories are listed along with files.
                nameMap.put("name", "" + files[m].getName());
                nameList.add(nameMap);
            }
        }

        final SimpleAdapter adapter = new SimpleAdapter(this, nameList, R.layout.item_list_item,
                new String[]{"name"}, new int[]{R.id.alert_item_text});

        listView.setAdapter(adapter);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("确定导入？确保导入的文件会在SD卡wechatLoc目录下\n请选择文件名,导入会覆盖之前的地理位置信息");

        builder.setView(dialogView);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                dialog.dismiss();
                // The name comes from nameList by the tapped index, which matches because the
                // SimpleAdapter is built from the same list.
                String filename = nameList.get(i).get("name");
                if (TextUtils.isEmpty(filename)) {

                    showToast("输入文件名不能为空啊");
                } else {

                    input(filename);

                }
            }
        });


    }


    /**
     * Asks for a file name in an EditText and, when it is non-empty, exports all favorites through
     * checkSD.
     */
    public void doOutput(View view) {

        final EditText editText = new EditText(this);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定导出？导出的文件会在SD卡wechatLoc目录下\n请输入导出文件名(例如123.txt)");
        builder.setView(editText);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String filename = editText.getEditableText().toString();

                if (TextUtils.isEmpty(filename)) {

                    showToast("输入文件名不能为空啊");
                } else {

                    checkSD(filename);


                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Replaces every stored favorite with the JSON list read from wechatLocDir plus the given
     * name. Since the path is plain string concatenation, wechatLocDir must end in a separator for
     * the file to be found inside it.
     */
    private void input(String filepath) {

        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {


            try {
                String filename = FApplication.wechatLocDir + filepath;
                File file = new File(filename);

                if (file == null) {
                    showLongToast("没有存储卡 该换手机啦");


                } else if (!file.exists()) {
                    showToast("确保文件在wechatLoc目录下");
                } else {


                    InputStream in = new FileInputStream(file);

                    String string = inputStream2String(in);
                    in.close();

                    Gson gson = new Gson();

                    // Gson reads the text as a JSON array of CollectEntity. Malformed JSON throws
                    // JsonSyntaxException, a subclass of JsonParseException, and empty input
                    // yields null, which is turned into a JsonParseException so both cases share
                    // the failure toast.
                    List<CollectEntity> imported = gson.fromJson(string, new TypeToken<List<CollectEntity>>() {
                    }.getType());
                    if (imported == null) {
                        throw new JsonParseException("空文件");
                    }
                    entities = imported;

                    // The table is cleared only after parsing succeeds, so a bad file leaves the
                    // existing favorites in place.
                    DBManager.getInstance(FavoriteActivity.this).deleteAll();


                    for (CollectEntity entity : entities) {

                        DBManager.getInstance(FavoriteActivity.this).add(entity);
                    }

                    showToast("导入成功");

                    // Rebuilds the visible names from the imported list, not from a fresh query.
                    if (names != null && names.size() > 0) {
                        names.clear();
                    }
                    for (final CollectEntity entity : entities) {
                        if (entity != null) {
                            names.add(entity.getName());
                        }
                    }

                    adapter.setNames(names);


                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                showToast("导入失败，稍后重试");
            }


        } else {
            showLongToast("没有sd卡无法导入/导出");

        }

    }

    /**
     * Joins all lines without line separators, decoding the bytes with the platform default
     * charset.
     */
    private String inputStream2String(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        while ((line = in.readLine()) != null) {
            buffer.append(line);
        }
        return buffer.toString();
    }

    /**
     * Exports by querying all favorites, serializing them to JSON with Gson, and writing the bytes
     * of that string, encoded with the platform default charset, to wechatLocDir plus outPath. Any
     * existing file with that name is deleted before writing.
     */
    private void checkSD(String outPath) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            entities = DBManager.getInstance(FavoriteActivity.this).query();

            Gson gson = new Gson();

            String gsonStr = gson.toJson(entities);

            InputStream is = new ByteArrayInputStream(gsonStr.getBytes());

            try {
                String filename = FApplication.wechatLocDir + outPath;
                File file = new File(filename);
                if (file.exists()) {
                    file.delete();
                }
                inputstreamtofile(is, file);
                showToast("写入成功");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("写入失败，稍后重试");
            }


        } else {

            showLongToast("没有sd卡无法导入/导出");
        }
    }

    /**
     * Copies the stream into the file in chunks of 8192 bytes. The finally block closes both the
     * output and the input streams, even when reading or writing throws, so callers must not reuse
     * either stream.
     */
    public void inputstreamtofile(InputStream ins, File file) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and only bytesRead bytes are written, so the last
            // partial chunk is written at its real length.
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } finally {
            os.close();
            ins.close();
        }
    }


}
