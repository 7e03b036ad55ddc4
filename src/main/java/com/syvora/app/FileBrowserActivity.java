/*
 * Shows the files of a Folder passed in the "FOLDER" intent extra and loads them into a
 * FileAdapter one page at a time as the list is scrolled to its end. It also offers sort,
 * favourite, report, folder info and search actions. On a TV device these actions sit in a
 * focusable bar inflated into menuLayout and driven by D-pad focus; on other devices they come
 * from the options menu, and both routes end in onMenuItemClicked. filesList holds every file in
 * the current order, and takeFrom/takeTo track how much of it the adapter holds. A Fetch download
 * listener is added in onCreate and removed and re-added across the lifecycle, with
 * fetchListenerRegistered keeping it from being added twice.
 */
package com.syvora.app;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvora.app.adapter.FileAdapter;
import com.syvora.app.database.DataSource;
import com.syvora.app.databinding.ActivityFileBrowserBinding;
import com.syvora.app.databinding.FileBrowseMenuBinding;
import com.syvora.app.dialogs.FolderInfoDialog;
import com.syvora.app.fragment.SettingsFragment;
import com.syvora.app.models.File;
import com.syvora.app.models.Folder;
import com.syvora.app.utils.FetchClient;
import com.syvora.app.utils.MyApplication;
import com.syvora.app.utils.PrefsManager;
import com.syvora.app.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class FileBrowserActivity extends AppCompatActivity {
    public ActivityFileBrowserBinding binding;
    /**
     * The order last applied. It starts as "za" although the list first arrives in folder order,
     * so the first sort action switches it to "az" and sorts ascending.
     */
    public String sortBy = "za";
    /**
     * Page size: the adapter starts with this many files, and each scroll to the end appends about
     * this many more.
     */
    public int defaultFileListSize = 5;
    /**
     * Options-menu items, set only in onCreateOptionsMenu and used only off TV. On TV, tvFavMenu
     * takes the favourite role.
     */
    public MenuItem sortMenu, favMenu;
    public TextView tvFavMenu;
    public DataSource dataSource;
    /**
     * Whether dataSource holds this folder as a favourite. It is read at startup and flipped by
     * each favourite action, and the labels always name the opposite action.
     */
    public boolean isFavouriteCode = false;
    /**
     * Every file of the folder in the current sort order; the adapter only ever receives slices of
     * it.
     */
    public List<File> filesList = new ArrayList<>();
    public boolean isAppRunningOnTvDevice = false;
    public AbstractFetchListener fetchListener;
    /**
     * Tracks whether fetchListener is currently added to the Fetch client, so the lifecycle
     * callbacks add and remove it at most once each.
     */
    public boolean fetchListenerRegistered = false;
    // The paging bounds of the files list; a sort starts them again.
    public int[] takeFrom = {0};
    public int[] takeTo = {defaultFileListSize};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFileBrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // With no folder the activity closes at once. The handlers that read this extra again
        // later skip their work if it has been removed.
        Folder folder = getIntent().getParcelableExtra("FOLDER");

        if (folder == null) {
            finish();
            return;
        }

        // Captured by the download listener below, which reads the auto-install setting each time
        // a download finishes.
        PrefsManager pref = new PrefsManager(this);
        dataSource = new DataSource(this);
        isAppRunningOnTvDevice = Utils.isAppRunningOnTvDevice(this);

        if (isAppRunningOnTvDevice) {
            // The icon view is null-checked because the binding may lack it in some layouts. An
            // empty icon path leaves the view untouched.
            if (!folder.getIcon().isEmpty() && binding.folderIcon != null) {
                Picasso.get().load(folder.getIcon()).fit().error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(binding.folderIcon);
            }

            // Set the folder info on the layout.
            binding.folderName.setText(folder.getName());
            binding.folderCode.setText(folder.getCode());
            // Folders from verified users get a badge drawn before their code.
            if (folder.isFromVerifiedUser()) {
                binding.folderCode.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_verified), null, null, null);
            }

            // Used only by the search bar's editor action to hide the keyboard.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            FileBrowseMenuBinding menuBinding = FileBrowseMenuBinding.inflate(getLayoutInflater(), binding.getRoot(), false);

            // Each action in the TV bar shows a label only while it has focus and blanks it when
            // focus leaves. The sort label names the order a click would switch to, for example
            // sort_z_a while sortBy is "az".
            Utils.setFocusChangeListener(menuBinding.actionSort, R.drawable.shape_menu_active, 0, hasFocus -> {
                if (hasFocus) {
                    if (sortBy.equals("az")) {
                        menuBinding.actionSort.setText(getString(R.string.sort_z_a));
                    } else {
                        menuBinding.actionSort.setText(getString(R.string.sort_a_z));
                    }
                } else {
                    menuBinding.actionSort.setText("");
                }
                return true;
            });

            // The favourite label likewise names the next action: remove_fav while the folder is a
            // favourite, add_fav otherwise.
            Utils.setFocusChangeListener(menuBinding.actionFavourite, R.drawable.shape_menu_active, 0, hasFocus -> {
                if (hasFocus) {
                    if (isFavouriteCode) {
                        menuBinding.actionFavourite.setText(getString(R.string.remove_fav));
                    } else {
                        menuBinding.actionFavourite.setText(getString(R.string.add_fav));
                    }
                } else {
                    menuBinding.actionFavourite.setText("");
                }
                return true;
            });

            Utils.setFocusChangeListener(menuBinding.actionReport, R.drawable.shape_menu_active, 0, hasFocus -> {
                if (hasFocus) {
                    menuBinding.actionReport.setText(getString(R.string.report));
                } else {
                    menuBinding.actionReport.setText("");
                }
                return true;
            });

            Utils.setFocusChangeListener(menuBinding.actionFolderInfo, R.drawable.shape_menu_active, 0, hasFocus -> {
                if (hasFocus) {
                    menuBinding.actionFolderInfo.setText(getString(R.string.info));
                } else {
                    menuBinding.actionFolderInfo.setText("");
                }
                return true;
            });

            // Keeping the root out of D-pad focus makes focus land on the search bar, the menu
            // actions and the list instead.
            binding.getRoot().setFocusable(false);
            binding.getRoot().setFocusableInTouchMode(false);

            // On the keyboard's search action the keyboard is hidden. A non-empty query then moves
            // focus to the list and filters the adapter; an empty query, or no adapter because the
            // folder was empty, only hides the keyboard.
            binding.searchBar.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    IBinder token = binding.searchBar.getApplicationWindowToken();
                    imm.hideSoftInputFromWindow(token, 0);
                    if (!binding.searchBar.getText().toString().isEmpty() && binding.rvFiles.getAdapter() != null) {
                        getCurrentFocus().clearFocus();
                        binding.rvFiles.requestFocus();
                        ((FileAdapter) binding.rvFiles.getAdapter()).filterList(binding.searchBar.getText().toString());
                    }
                    return true;
                }
                return false;
            });

            binding.searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear button may be absent from the binding, in which case no focus
                    // wiring happens.
                    if (binding.btnClear == null) {
                        return;
                    }

                    // With no text, the clear button is hidden and unfocusable, and moving right
                    // from the search bar goes straight to sort. With text, the button is placed
                    // between the search bar and sort in the D-pad order, with down leading to the
                    // list.
                    if (s == null || s.length() == 0) {
                        binding.searchBar.setNextFocusRightId(R.id.action_sort);
                        binding.btnClear.setVisibility(View.INVISIBLE);
                        binding.btnClear.setFocusable(false);
                        binding.btnClear.setFocusableInTouchMode(false);
                    } else {
                        binding.btnClear.setVisibility(View.VISIBLE);
                        binding.btnClear.setFocusable(true);
                        binding.btnClear.setFocusableInTouchMode(true);
                        binding.searchBar.setNextFocusRightId(R.id.btn_clear);
                        binding.btnClear.setNextFocusUpId(R.id.btn_clear);
                        binding.btnClear.setNextFocusDownId(R.id.rv_files);
                        binding.btnClear.setNextFocusLeftId(R.id.search_bar);
                        binding.btnClear.setNextFocusRightId(R.id.action_sort);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            if (binding.btnClear != null) {
                // A filled icon marks the clear button while it has focus.
                binding.btnClear.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        binding.btnClear.setImageResource(R.drawable.ic_clear_filled);
                    } else {
                        binding.btnClear.setImageResource(R.drawable.ic_clear);
                    }
                });

                // Clearing empties the search bar and filters with an empty string, which brings
                // back the loaded files.
                binding.btnClear.setOnClickListener(v -> {
                    binding.searchBar.setText(null);
                    FileAdapter adapter = (FileAdapter) binding.rvFiles.getAdapter();
                    if (adapter != null) {
                        adapter.filterList("");
                    }
                });
            }

            // Kept so that onMenuItemClicked can update the favourite label and icon on TV.
            tvFavMenu = menuBinding.actionFavourite;

            // A sub-folder cannot be a favourite. Its action is removed, and sort and report are
            // linked to each other so D-pad focus skips the gone view.
            if (folder.isSubFolder()) {
                menuBinding.actionFavourite.setVisibility(View.GONE);
                menuBinding.actionSort.setNextFocusRightId(R.id.action_report);
                menuBinding.actionReport.setNextFocusLeftId(R.id.action_sort);
            } else {
                // For a top folder, the stored state decides whether the filled heart shows from
                // the start.
                isFavouriteCode = dataSource.isFavouriteCode(folder);
                if (isFavouriteCode) {
                    Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_fill, getTheme());
                    menuBinding.actionFavourite.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                }
            }

            // The label is set again after the click, because the action keeps focus and its focus
            // listener does not run again to show the new next order.
            menuBinding.actionSort.setOnClickListener(v -> {
                onMenuItemClicked(menuBinding.actionSort.getId());
                if (sortBy.equals("az")) {
                    menuBinding.actionSort.setText(getString(R.string.sort_z_a));
                } else {
                    menuBinding.actionSort.setText(getString(R.string.sort_a_z));
                }
            });

            menuBinding.actionFavourite.setOnClickListener(v -> {
                onMenuItemClicked(menuBinding.actionFavourite.getId());
            });

            menuBinding.actionReport.setOnClickListener(v -> {
                onMenuItemClicked(menuBinding.actionReport.getId());
            });

            menuBinding.actionFolderInfo.setOnClickListener(v -> {
                onMenuItemClicked(menuBinding.actionFolderInfo.getId());
            });

            // The bar goes into menuLayout, and the list takes the first focus.
            binding.menuLayout.addView(menuBinding.getRoot());
            binding.rvFiles.requestFocus();
        } else {
            // Off TV, the action bar shows the folder name and a home button, which
            // onMenuItemClicked handles by finishing.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(folder.getName());
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Set the files list to the recyclerview.
        if (folder.getFilesList() != null && !folder.getFilesList().isEmpty()) {
            // The folder's own list is sorted in place with SortByFolders and then copied into
            // filesList. The adapter gets only the first defaultFileListSize entries, for example
            // indexes 0 to 4.
            ArrayList<File> list = folder.getFilesList();
            Collections.sort(list, new File.SortByFolders());
            filesList.addAll(list);

            FileAdapter fileAdapter = new FileAdapter(this, CollectionsKt.take(filesList, defaultFileListSize));
            fileAdapter.mainFolderCode = folder.getCode();

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            binding.rvFiles.setLayoutManager(layoutManager);

            // Dividers are drawn only off TV.
            if (!isAppRunningOnTvDevice) {
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
                Drawable res = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_list_divider, getTheme());
                dividerItemDecoration.setDrawable(res);
                binding.rvFiles.addItemDecoration(dividerItemDecoration);
            }

            binding.rvFiles.setAdapter(fileAdapter);

            // Set the More data option
            boolean[] processMoreData = {true};
            // processMoreData gates loading. After each check at the end of the list it stays
            // false for 500 ms, so the many onScrolled calls made there append only one slice.
            binding.rvFiles.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // The TV action bar shows only while the first item is the top visible row,
                    // and hides once the list scrolls past it.
                    if (binding.menuLayout != null) {
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition() + 1;
                        if (firstVisibleItem == 1) {
                            binding.menuLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.menuLayout.setVisibility(View.GONE);
                        }
                    }
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                    // A slice is due when the adapter's last item is fully or partly visible, but
                    // is added only while filesList has more entries than takeTo.
                    if (lastVisibleItem == fileAdapter.getItemCount() || layoutManager.findLastVisibleItemPosition() + 1 == fileAdapter.getItemCount()) {
                        if (processMoreData[0]) {
                            processMoreData[0] = false;
                            if (takeTo[0] < filesList.size()) {
                                // The first page from onCreate ends just before takeTo, so the
                                // next slice starts at takeTo. Slices from take include takeTo
                                // itself, so later ones start one past it. With 12 files: 0–4 at
                                // start, then 5–10, then 11 with takeTo clamped to 12.
                                if (takeFrom[0] == 0) {
                                    takeFrom[0] = takeTo[0];
                                } else {
                                    takeFrom[0] = takeTo[0] + 1;
                                }

                                takeTo[0] += defaultFileListSize;

                                // Clamping keeps takeTo at most filesList.size(), so the check
                                // above stops loading once every file is in.
                                if (takeTo[0] > filesList.size()) {
                                    takeTo[0] = filesList.size();
                                }

                                fileAdapter.addMoreData(take(filesList, takeFrom[0], takeTo[0]));
                            }
                            // Loading is enabled again 500 ms later on the main thread, whether or
                            // not a slice was added.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> processMoreData[0] = true, 500L);
                        }
                    }
                }
            });
        } else {
            // With no files, the list and the TV bar are hidden and the empty view is shown. No
            // adapter is set, so later adapter lookups return null.
            if (binding.menuLayout != null) {
                binding.menuLayout.setVisibility(View.GONE);
            }
            binding.rvFiles.setVisibility(View.GONE);
            binding.emptyData.setVisibility(View.VISIBLE);
        }

        // the download listener is initialized here
        fetchListener = new AbstractFetchListener() {
            // The auto-install setting counts as true when unset. When it is off, the snackbar
            // appears only off TV and while MyApplication reports the app in the foreground;
            // otherwise the finished download gets no prompt here.
            @Override
            public void onCompleted(@NonNull Download download) {

                // Set the listener here for the download
                //    {true}: To automatically install app downloads.
                //    {false}: To manually trigger install using download success action.
                if (pref.getPrefs(SettingsFragment.AUTO_INSTALL, true)) {
                    Utils.installPackage(getApplicationContext(), download.getFile());
                } else {
                    if (!Utils.isAppRunningOnTvDevice(getApplicationContext()) && !MyApplication.isAppInBackground) {
                        Utils.showSnackbar(binding.getRoot(), download, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        };

        // Added for the activity's visible life. onPause or onStop remove it, depending on the
        // Android version, and onResume adds it back.
        FetchClient.getFetchClient(this).addListener(fetchListener);
        fetchListenerRegistered = true;
    }

    /**
     * Returns the files at each index i with from <= i <= min(to, list.size()), so both ends are
     * included and indexes past the list are ignored. From 5 to 10 on 12 files gives indexes 5 to
     * 10, six files; a from past the end gives an empty list.
     */
    public final List<File> take(List<File> list, int from, int to) {
        List<File> sub = new ArrayList<>();

        int until = Math.min(to, list.size());

        for (int i = 0; i < list.size(); i++) {
            if (from <= i && until >= i) {
                sub.add(list.get(i));
            }
        }
        return sub;
    }

    /**
     * Handles the actions of both the options menu and the TV bar, whose views share the menu item
     * ids. Every branch but home and sort reads the folder from the intent again and does nothing
     * if it is gone.
     */
    public final void onMenuItemClicked(int menuId) {
        if (menuId == android.R.id.home) {
            finish();
        } else if (menuId == R.id.action_report) {
            Folder folder = getIntent().getParcelableExtra("FOLDER");
            // The pin is passed on to ReportActivity, as an empty string when absent.
            String pin = getIntent().getStringExtra("FOLDER_PIN");
            if (pin == null) {
                pin = "";
            }

            if (folder != null) {
                Intent reportIntent = new Intent(FileBrowserActivity.this, ReportActivity.class);
                reportIntent.putExtra("FOLDER_CODE", folder.getCode());
                reportIntent.putExtra("FOLDER_PIN", pin);
                startActivity(reportIntent);
            }
        } else if (menuId == R.id.action_favourite) {
            Folder folder = getIntent().getParcelableExtra("FOLDER");

            if (folder != null) {
                // Flips the stored favourite and switches the label and icon to the opposite
                // action. Off TV this uses favMenu, which exists only after onCreateOptionsMenu
                // has run, and a toast confirms the change; on TV it uses tvFavMenu.
                if (isFavouriteCode) {
                    isFavouriteCode = false;
                    dataSource.removeFromFavourite(folder);
                    Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite, getTheme());
                    if (!isAppRunningOnTvDevice) {
                        favMenu.setIcon(icon);
                        favMenu.setTitle(getString(R.string.add_fav));
                        Toast.makeText(this, "Removed from favourite", Toast.LENGTH_SHORT).show();
                    } else {
                        tvFavMenu.setText(getString(R.string.add_fav));
                        tvFavMenu.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    }
                } else {
                    isFavouriteCode = true;
                    dataSource.addToFavourite(folder);
                    Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_fill, getTheme());
                    if (!isAppRunningOnTvDevice) {
                        favMenu.setIcon(icon);
                        favMenu.setTitle(getString(R.string.remove_fav));
                        Toast.makeText(this, "Added to favourite", Toast.LENGTH_SHORT).show();
                    } else {
                        tvFavMenu.setText(getString(R.string.remove_fav));
                        tvFavMenu.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    }
                }
            }
        } else if (menuId == R.id.action_folder_info) {
            Folder folder = getIntent().getParcelableExtra("FOLDER");

            if (folder != null) {
                FolderInfoDialog.newInstance(folder).show(getSupportFragmentManager(), "FOLDER_INFO_DIALOG");
            }
        } else if (menuId == R.id.action_sort) {
            // Flips the order, sets the phone menu title to the order the next click would apply,
            // and re-sorts.
            if (sortBy.equals("az")) {
                sortBy = "za";
                if (!isAppRunningOnTvDevice) {
                    sortMenu.setTitle(getString(R.string.sort_a_z));
                }
            } else {
                sortBy = "az";
                if (!isAppRunningOnTvDevice) {
                    sortMenu.setTitle(getString(R.string.sort_z_a));
                }
            }
            sortList();
        }
    }

    public final void sortList() {
        // Any sortBy other than the two known values leaves filesList in its current order, but
        // paging is still reset below.
        if (sortBy.equals("az")) {
            Collections.sort(filesList, new File.SortByNameAsc());
        } else if (sortBy.equals("za")) {
            Collections.sort(filesList, new File.SortByNameDsc());
        }

        FileAdapter adapter = null;
        // The adapter is missing when the folder had no files; then only filesList is sorted.
        if (binding.rvFiles.getAdapter() instanceof FileAdapter) {
            adapter = (FileAdapter) binding.rvFiles.getAdapter();
        }

        if (adapter != null) {
            takeFrom[0] = 0;
            takeTo[0] = defaultFileListSize;
            // The adapter is replaced with the first page of the new order, so scrolling continues
            // from there.
            adapter.resetList(CollectionsKt.take(filesList, defaultFileListSize));
        }
    }

    @Override
    public void onBackPressed() {
        // The adapter gets the back press first. The activity handles it only when the adapter's
        // onBackPressed returns false, or when there is no adapter.
        FileAdapter adapter = null;
        if (binding.rvFiles.getAdapter() instanceof FileAdapter) {
            adapter = (FileAdapter) binding.rvFiles.getAdapter();
        }

        if (adapter != null) {
            if (!adapter.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Lets icons show for items in the overflow menu as well.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        // The sort and favourite items are taken by position, so these indexes follow the item
        // order in R.menu.menu.
        sortMenu = menu.getItem(1);
        favMenu = menu.getItem(2);

        Folder folder = getIntent().getParcelableExtra("FOLDER");
        if (folder != null) {
            if (folder.isSubFolder()) {
                favMenu.setVisible(false);
            }

            // The favourite state is read again from dataSource, and the item starts out offering
            // removal when the folder is stored.
            isFavouriteCode = dataSource.isFavouriteCode(folder);
            if (isFavouriteCode) {
                favMenu.setTitle(getString(R.string.remove_fav));
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_fill, getTheme());
                favMenu.setIcon(icon);
            }
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The query filters the list on every text change, and an empty query restores it.
        // Returning false on submit leaves submission to the SearchView's default handling.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                FileAdapter adapter = (FileAdapter) binding.rvFiles.getAdapter();

                if (adapter == null) {
                    return false;
                }

                // An empty query shows the loaded files again.
                adapter.filterList(newText);

                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, home included, goes through onMenuItemClicked before the default handling.
        onMenuItemClicked(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Before Android N the listener is dropped on pause; from N on, onStop drops it instead.
        // The flag makes the removal happen once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (fetchListener != null && fetchListenerRegistered) {
                FetchClient.getFetchClient(this).removeListener(fetchListener);
                fetchListenerRegistered = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-adds a listener dropped by onPause or onStop. On the first resume after onCreate the
        // flag is already set, so nothing is added twice.
        if (fetchListener != null && !fetchListenerRegistered) {
            FetchClient.getFetchClient(this).addListener(fetchListener);
            fetchListenerRegistered = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The Android N and later half of the split with onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (fetchListener != null && fetchListenerRegistered) {
                FetchClient.getFetchClient(this).removeListener(fetchListener);
                fetchListenerRegistered = false;
            }
        }
    }

    @Override
    public void onDestroy() {

        // Remove intent extras, unless the activity is recreated for a configuration change, and destroy the activity.
        if (!isChangingConfigurations()) {
            getIntent().removeExtra("FOLDER");
            getIntent().removeExtra("FOLDER_PIN");
        }

        // Removes the listener here only if onPause or onStop have not already done so.
        if (fetchListener != null && fetchListenerRegistered) {
            FetchClient.getFetchClient(this).removeListener(fetchListener);
            fetchListenerRegistered = false;
        }

        super.onDestroy();
    }
}
