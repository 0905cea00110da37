package com.evrivo.langenscheidt.base_03fa.german_english;

import android.net.Uri;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ServerSocketChannel;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceServer implements Runnable {
	private static HashMap servers = new HashMap();
	private static int nextPort = 4000;

	private int port = 4000;
	private ExecutorService executor;
	private ServerSocketChannel serverChannel;
	final IResourceProvider provider;
	Hashtable resources;

	private ResourceServer(IResourceProvider provider) {
		this.provider = provider;
		// Only one client at a time can be connected to this server.
		executor = Executors.newSingleThreadExecutor();
		port = allocatePort();
		resources = new Hashtable();
	}

	public static ResourceServer getServer(IResourceProvider provider) {
		ResourceServer server = (ResourceServer) servers.get(provider);
		if (server == null) {
			server = new ResourceServer(provider);
			servers.put(provider, server);
			// Try successive ports until one can be bound.
			for (;;) {
				try {
					server.serverChannel = ServerSocketChannel.open();
					ServerSocket srv = server.serverChannel.socket();
					srv.bind(new InetSocketAddress(InetAddress.getByName(null), server.port));
					break;
				} catch (IOException e) {
					try {
						server.serverChannel.close();
					} catch (Exception e1) {

					}
					server.port = allocatePort();
				}
			}
			new Thread(server).start();
		}
		return server;
	}

	public static void stopAll() {
		Iterator it = servers.values().iterator();
		while (it.hasNext()) {
			ResourceServer server = (ResourceServer) it.next();
			ServerSocketChannel channel = server.serverChannel;
			try {
				channel.socket().close();
			} catch (IOException e) {
			}
		}
		servers.clear();
		nextPort = Math.max(4000, nextPort - 1);
	}

	private synchronized static int allocatePort() {
		return nextPort++;
	}

	public final Uri addResource(String id, CharSequence contents) {
		if (id.startsWith("/"))
			resources.put(id, contents.toString());
		else
			resources.put("/" + id, contents.toString());
		Uri.Builder builder = new Uri.Builder();
		return builder.scheme("http").authority("localhost:" + port).path(
				id).build();
	}

	public void run() {
		try {
			while (true) {
				ResourceServer$Handler client;
				client = new ResourceServer$Handler(this, serverChannel.accept());
				executor.execute(client);
			}
		} catch (IOException e) {
			executor.shutdown();
		}
	}
}
