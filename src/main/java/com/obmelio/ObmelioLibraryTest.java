/*
 * Activity for exercising the library by hand. It builds a vertical layout of buttons and a list
 * view, gets the shared MusicPlayer in onCreate, and registers a callback that switches the
 * play/pause label when playback changes. The database button initialises the library database and
 * then starts a content sync. The Add & Play button fetches album contents into mContents, logs
 * them, gives them to the player, and refreshes the list view from the player's current queue.
 * Tapping a row skips to that queue position, and the row of small buttons skips back, skips
 * forward or toggles playback on mPlayer.
 */
package com.obmelio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicReference;

public class ObmelioLibraryTest extends Activity
{
    /**
     * Written by the album query callback and read by the click handler after waitForCompletion.
     * The atomic reference makes that hand-off visible across threads.
     */
    AtomicReference<MediaItemList> mContents = new AtomicReference<>();

    MusicPlayer mPlayer = null;
    /**
     * Set by the service connection callbacks; onDestroy unbinds only when it is true.
     */
    boolean mIsBound = false;

    private ListView mList = null;
    Button mPlayAndPauseButton = null;
    ArrayAdapter<String> mAdapter = null;

    private ServiceConnection mConnection = new ServiceConnection() {
        // 通信連割立時に呼ばれる
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("MP Service", "onServiceConnected");
            mIsBound = true;
        }
        // 通信連割解除時に呼ばれる
        public void onServiceDisconnected(ComponentName name) {
            Log.d("MP Service", "onServiceDisconnected");
            mPlayer = null;
            mIsBound = false;
        }
    };

    private Button makeDBButton()
    {
        Button button = new Button(this);
        button.setText("DB Init & Sync");

        // Collects the async initialisation task so the click handler can block on it with
        // waitForLast before starting the sync.
        final AsyncTasks tasks = new AsyncTasks();
        final IHDLibraryExecuteCallback callback = new IHDLibraryExecuteCallback() {
            public void callback(boolean result, int updateCount) {
                Log.d("ObmelioLib", "synchronizeContentsAsync callback(isSuccess=" + result + ", changes=" + updateCount);
                
            }
        };

        final IHDLibraryInitializeCallback initcb = new IHDLibraryInitializeCallback() {
            
            public void callback(int result, boolean updated, int changes) {
                Log.d("ObmelioLib", "bbbb initializeDatabaseAsync callback(error=" + result + ", upgraded=" + updated + ", changes" + changes);
                Log.d("ObmelioLib", "initializeDatabaseAsync complete.");
            }
        };
        
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HDLibrary library = HDLibrary.getSharedLibrary();
                // The database lives under the app's external files directory. waitForLast blocks
                // this click handler, which runs on the UI thread, until initialisation finishes.
                tasks.push(library.initializeDatabaseAsync(getExternalFilesDir(null).getPath(), initcb));
                tasks.waitForLast();
                // Started only after initialisation has finished. The sync itself is not awaited,
                // so the log line below can print before it completes, and the sync's result only
                // reaches the logging callback.
                library.synchronizeContentsAsync(new String[] {}, true, callback);

                Log.d("ObmelioLib", "DB init was finished");                
            }
        });

        return button;
    }

    private Button makePlayButton()
    {
        Button button = new Button(this);
        button.setText("Add & Play");

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HDLibrary library = HDLibrary.getSharedLibrary();

                // Queries album contents with every filter argument null and 1 as the last
                // argument, then blocks until the callback has run, before mContents is read.
                library.getAlbumContentsAsync(null, null, null, null, null, null, 1l, new IHDLibraryCallback() {
                    public void callback(int status, MediaItemList list) {
                        Log.d("ObmelioLib", "getAlbumsAsync callback(list size = " + list.getLength() + ")");
                        Log.d("ObmelioLib", "mPlayer : " + mPlayer);
                        mContents.set(list);
                    }
                }).waitForCompletion();

                
                // Null when no callback has stored a list; in that case nothing is played or
                // shown.
                MediaItemList list = mContents.get();
                if(list != null)
                {
                    Log.d("ObmelioLib", "list size = " + list.getLength());
                    Log.d("ObmelioLib", "mPlayer : " + mPlayer);
                    Log.d("ObmelioLib", "mNativeContext : " + list.mNativeContext);

                    showMediaItemList(list);//for test.

                    final MusicPlayer player = mPlayer;
                    // Playback starts from position 0 of the fetched list.
                    player.setPlaylist(list, 0);
                    player.play();

                    // The list view is rebuilt from the player's current queue rather than from
                    // the fetched list, so it shows what the player holds. runOnUiThread runs the
                    // update at once when already on the UI thread.
                    runOnUiThread(new Runnable() {
                    
                        public void run() {
                            MediaItemList currentList = player.getCurrentQueue();

                            if(currentList != null)
                            {
                                int length = currentList.getLength();
                                mAdapter.clear();
                                for(int i = 0; i < length; i++)
                                {
                                    MediaItem item = currentList.get(i);
                                    if(item != null)
                                    {
                                        // Each row shows the content title. A row's position
                                        // equals its queue index only when no earlier item was
                                        // skipped as null, and onItemClick passes that position to
                                        // skipTo.
                                        mAdapter.add(item.getString(MediaItemProperty.ContentTitle));
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }                
            }
        });

        return button;
    }

    private Button makeSkipPrevButton()
    {
        Button button = new Button(this);
        button.setText("<<");

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                
                mPlayer.skipToPrevious();
            }
        });
        return button;
    }

    private Button makeSkipNextButton()
    {
        Button button = new Button(this);
        button.setText(">>");

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                
                mPlayer.skipToNext();
            }
        });
        return button;
    }

    private Button makePlayOrPauseButton()
    {
        Button button = new Button(this);
        // Starts with the same label the state callback uses for every state other than 1.
        button.setText("\u25b7");
        button.setWidth(100);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                
                mPlayer.playToggle();
            }
        });
        return button;
    }
    final void showMediaItemList(MediaItemList list)
    {
        // Logs the title of each non-null item, or 不明 when the title is empty, followed by the
        // file path and its length.
        int length = list.getLength();
        
        for (int i = 0; i < length; i++)
        {
            MediaItem item = list.get(i);
            
            if(item != null)
            {
                {
                    String str;
                    
                    str = item.getString(MediaItemProperty.ContentTitle);
                    String path = item.getString(MediaItemProperty.FilePath);
                    if(str.length() > 0)
                        Log.d("Activity", "Title = " + str);
                    else
                        Log.d("Activity", "Title = " + "不明");

                    Log.d("Activity", "FilePath(" + path.length() + ") = " + path);
                }
            }
        }
    }

    // The method called first indicating one of the initial states of the lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);



        mPlayer = MusicPlayer.getSharedPlayer();
        final MusicPlayer player = mPlayer;
        final ObmelioLibraryTest activity = this;
        
        // Runs when the player reports an event. The button change is posted to the UI thread with
        // runOnUiThread, because views must be updated there.
        mPlayer.addCallback(new IMusicPlayerCallback() {
            public void callback(MusicPlayer sender, int playbackState)
            {
                // Only code 0 is handled, labelled a state change in the code. The state is then
                // read again from the player rather than passed in.
                switch(playbackState)
                {
                    // playback state changed
                    case 0:

                       activity.runOnUiThread(new Runnable() {
                    
                            public void run() {
                                // State 1, labelled playing in the code, shows the pause label;
                                // every other state shows the play label.
                                switch(player.getPlaybackState())
                                {
                                // playing
                                case 1:
                                    mPlayAndPauseButton.setText("||");
                                    break;
                                default:
                                    mPlayAndPauseButton.setText("\u25b7");
                                    break;
                                }

                            }
                        });
                        break;
                }

            }

        });

        LinearLayout layout; 
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        // ROOT ViewのセットアップをActivityが行う
        setContentView(layout);

        Button button1 = makePlayButton();

        layout.addView(button1);

        LinearLayout row = new LinearLayout(this);
        row.addView(makeSkipPrevButton());
        // Kept in a field so the player callback can change its label.
        mPlayAndPauseButton = makePlayOrPauseButton();
        row.addView(mPlayAndPauseButton);
        row.addView(makeSkipNextButton());

        layout.addView(row);

        Button button3 = makeDBButton();
        layout.addView(button3);

        mList = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);


        // A tapped row's position is passed directly to skipTo as the queue index.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView spinner, View view, int position, long id) {
                
                mPlayer.skipTo(position);
            }
        });

        mList.setAdapter(mAdapter);

        layout.addView(mList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Calls unbindService only if the connection callback reported a bind, then clears the
        // flag so it is not called again.
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }

}
