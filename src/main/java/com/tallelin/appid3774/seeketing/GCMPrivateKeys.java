package com.tallelin.appid3774.seeketing;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.utils.Utils;

/**
 * The first read of SENDER_ID initializes this interface and calls Utils.getContext(), so that
 * context has to exist by then.
 */
public interface GCMPrivateKeys {

   /// SENDER_ID IS YOUR GOOGLE PROJECT NUMBER
    static final String SENDER_ID=Utils.getContext().getString(R.string.c2dm_sender_id);
    static final long APP_ID = 20152015012l;
    //SERVER_KEY IS YOUR API ACCESS KEY
    static final String SERVER_KEY="YOUR_SERVER_KEY";
    static final String SETS_INI_APP = "StartAppNoty";
    static final String TITLE="We Observe!";
    static final String KEY_ID = "notifId";
    static final String MSG = "msg";
    static final String ID = "id";
}
