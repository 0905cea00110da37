/*
 * Serves text resources from memory over a minimal HTTP/1.0 server on the loopback address, with
 * one server per provider. getServer creates the server, binds it to the next free port counting
 * up from 4000 and starts its accept thread. addResource registers content under a path and
 * returns the matching localhost URI. Each accepted connection is handled by Handler, which parses
 * a GET path, looks up the stored string and streams whatever provider.openResource returns for
 * it. stopAll closes every socket, which ends the accept loops.
 */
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
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class ResourceServer implements Runnable {
	/**
	 * Maps each provider to its server, so repeated getServer calls for the same provider reuse
	 * one instance.
	 */
	private static HashMap servers = new HashMap();
	/**
	 * The next port to try, shared by all servers and advanced only through allocatePort.
	 */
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
					// A null host name resolves to the loopback address. If the bind fails, the
					// channel is closed and the next port is tried; for example, 4000 busy leads
					// to 4001.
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
			// The accept loop runs on its own thread, so getServer returns at once.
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
				// Closing the socket makes accept in run throw, which ends that server's loop and
				// shuts down its executor.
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
				// With the single-thread executor, accepted connections are served one after
				// another.
				Handler client = new Handler(this, serverChannel.accept());
				executor.execute(client);
			}
		} catch (IOException e) {
			executor.shutdown();
		}
	}

	public static class Handler implements Runnable {

	    private CharsetDecoder decoder;
	    private CharsetEncoder encoder;
	    private final SocketChannel channel;
	    final ResourceServer server;

	    public Handler(ResourceServer server,SocketChannel channel) {
	        this.server = server;
	        this.channel = channel;
	        Charset charset = Charset.forName("US-ASCII");
	        decoder = charset.newDecoder();
	        encoder = charset.newEncoder();
	    }

	    private void sendNotFound() throws IOException {
	        StringBuilder response = new StringBuilder();
	        response.append("HTTP/1.0 ").append(404).append(" ").append("ERR").append("\n\n");
	        CharBuffer cb = CharBuffer.wrap(response);
	        ByteBuffer bb =  encoder.encode(cb);
	        channel.write(bb);
	    }

	    public void run() {
	        ByteBuffer bb = ByteBuffer.allocate(1024);
	        String uri = null;
	        try {
	            // Each pass reads up to 1024 bytes and decodes them as US-ASCII; the loop ends
	            // once a URI is parsed or the client closes the connection.
	            while(uri == null && channel.read(bb) != -1) {
	                ((Buffer) bb).flip();
	                CharBuffer cb = decoder.decode(bb);
	                ((Buffer) bb).clear();
	                // The path runs from index 4 to the next whitespace, so GET /a.html HTTP/1.0
	                // yields /a.html.
	                if(cb.subSequence(0, 3).toString().equals("GET")) {
	                    int end = 4;
	                    while(Character.isWhitespace(cb.charAt(end)) == false) {
	                        end++;
	                    }
	                    uri = cb.subSequence(4, end).toString();
	                    // The path is percent-decoded before lookup so that it matches the raw ids
	                    // stored by addResource.
	                    String resource = (String) server.resources.get(Uri.decode(uri));
	                    if(resource == null) {
	                        sendNotFound();
	                    }
	                    else {
	                        InputStream is = server.provider.openResource(resource);
	                        // Content-Length is taken from available() on the stream, and the
	                        // Content-Type value comes from provider.getResourceRoot().
	                        channel.write(encoder.encode(CharBuffer.wrap("HTTP/1.0 200 OK\nContent-Length: " + is.available() + "\nContent-Type: " + server.provider.getResourceRoot() + "\n\n")));
	                        byte[] buf = new byte[8196];
	                        int n;
	                        while((n = is.read(buf)) != -1) {
	                            channel.write(ByteBuffer.wrap(buf, 0, n));
	                        }
	                        is.close();
	                        break;
	                    }
	                }
	                else {
	                    // A request that does not start with GET gets a 404, leaves uri null and
	                    // keeps the loop reading.
	                    sendNotFound();
	                }
	            }
	        }
	        catch(IOException x) {
	            x.printStackTrace();
	        }
	        finally {
	            try {
	                // Runs after a sent resource, a 404 or an I/O error alike.
	                channel.close();
	            }
	            catch(IOException x) {
	                x.printStackTrace();
	            }
	        }
	    }
	}
}
