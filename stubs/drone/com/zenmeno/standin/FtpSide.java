package com.zenmeno.standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * The Jieli camera's FTP server, port 21, account FTPX / 12345678 (what com.jieli.lib.stream.tools.ParseHelper
 * logs in with to upload the video order file {@code <dir>/vf_order.txt}): Apache FtpServer, the account's home
 * is the SD card, which it may write.
 */
public class FtpSide implements StandInDrone.Side {
    private final File sdCard;
    private FtpServer server;

    public FtpSide(File sdCard) {
        this.sdCard = sdCard;
    }

    @Override
    public void start(String address) throws IOException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(address);
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("FTPX");
        user.setPassword("12345678");
        user.setHomeDirectory(sdCard.getPath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        try {
            factory.getUserManager().save(user);
            server = factory.createServer();
            server.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
