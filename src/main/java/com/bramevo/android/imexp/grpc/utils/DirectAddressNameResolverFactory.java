/*
 * Name resolver factory that ignores the channel target and always resolves the fixed address and
 * port given at construction. Resolution first asks the DnsKeeper held by GrpcConnectManager for
 * an IP and uses it directly. When that returns empty, it falls back to system DNS through
 * InetAddress.getByName. A lookup failure is reported to the listener as UNAVAILABLE. Each start
 * produces one address group and nothing else; the resolver keeps no background work, so shutdown
 * has nothing to release. GrpcConnectManager installs this factory only when its DnsKeeper is
 * non-null.
 */
package com.bramevo.android.imexp.grpc.utils;

import android.text.TextUtils;

import com.bramevo.android.imexp.StatConfig;
import com.bramevo.android.imexp.util.Logger;

import io.grpc.Attributes;
import io.grpc.EquivalentAddressGroup;
import io.grpc.NameResolver;
import io.grpc.Status;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Collections;

import javax.annotation.Nullable;

public class DirectAddressNameResolverFactory extends NameResolver.Factory {

    private String address;
    private int port;

    public DirectAddressNameResolverFactory(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public String getDefaultScheme() {
        // Falls back to "IP" when no address is set; otherwise it is whatever URI.getScheme
        // reports after parsing the address as a URI.
        String scheme = "IP";
        if (!TextUtils.isEmpty(address)) {
            scheme = URI.create(address).getScheme();
        }
        return scheme;
    }

    @Nullable
    @Override
    public NameResolver newNameResolver(final URI targetUri, NameResolver.Args args) {

        return new NameResolver() {
            @Override
            public String getServiceAuthority() {
                return address + ":" + port;
            }

            @Override
            public void start(Listener listener) {
                // The keeper's answer takes priority; an empty or null result sends control to the
                // system DNS branch below.
                String ipAddr = GrpcConnectManager.getDnsKeeper().resolveHost(address);
                if (StatConfig.isDebugMode()) {
                    Logger.info("𝔾 ▶  ", "newNameResolver start ipAddr : ", ipAddr);
                }

                InetSocketAddress socketAddress;
                // System DNS fallback, used only when the keeper had no answer.
                if (TextUtils.isEmpty(ipAddr)) {
                    final InetAddress inetAddress;
                    try {
                        inetAddress = InetAddress.getByName(address);
                        if (StatConfig.isDebugMode()) {
                            Logger.info("𝔾 ▶  ", "newNameResolver start inetAddress : ", inetAddress);
                        }
                        socketAddress = new InetSocketAddress(inetAddress, port);
                    } catch (UnknownHostException e) {
                        if (StatConfig.isDebugMode()) {
                            Logger.info("𝔾 ▶  ", "Broken system behaviour for dns lookup of ", address);
                            e.printStackTrace();
                        }
                        listener.onError(Status.UNAVAILABLE
                                .withDescription("Unable to resolve host " + address)
                                .withCause(e));
                        // Returning here ensures onAddresses is not called after onError for the
                        // same start.
                        return;
                    }
                } else {
                    // The keeper's result goes straight into the socket address, skipping the
                    // InetAddress.getByName lookup.
                    socketAddress = new InetSocketAddress(ipAddr, port);
                }

                if (StatConfig.isDebugMode()) {
                    Logger.info("𝔾 ▶  ", "newNameResolver start socketAddress : ", socketAddress.toString());
                }
                // Exactly one address group with empty attributes, so the channel has a single
                // endpoint to connect to.
                listener.onAddresses(
                        Collections.singletonList(
                                new EquivalentAddressGroup(socketAddress)),
                        Attributes.EMPTY);
            }

            @Override
            public void shutdown() {
            }
        };
    }
}
