// Stand-in of the cloud-phone SDK's message channel client: this runtime is never a cloud phone.
package com.bytedance.vemsgchannel.api;

public class VeMessageChannelClient {
    private static final VeMessageChannelClient INSTANCE = new VeMessageChannelClient();

    public static VeMessageChannelClient getInstance() {
        return INSTANCE;
    }

    public boolean isCloudRuntime() {
        return false;
    }
}
