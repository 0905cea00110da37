/*
 * Two DOM helpers. toXmlString turns a node tree into markup by recursion, and getText joins a
 * node's direct text children.
 */
package com.evrivo.sync;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class XmlUtils {
	
	/**
	 * Text nodes are appended as their raw value. Each element is written as "<name " plus its
	 * attributes, then its children and a closing tag, so a list holding w with text x becomes
	 * "<list ><w >x</w></list>". A document node adds only its children.
	 */
	public static String toXmlString(final Node el){
	    final StringBuilder strBuilder = new StringBuilder();
	    final short type = el.getNodeType();
	    if (type == Node.TEXT_NODE){
	    	strBuilder.append(el.getNodeValue());
	    }else{
	    	if (type != Node.DOCUMENT_NODE){
	    		final StringBuffer attributeBuffer = new StringBuffer();
	    		for (int j = 0; j < el.getAttributes().getLength(); j++){
	    			// Each attribute gets a space before and after it, for example ' id="3" '.
	    			attributeBuffer.append(" ").append(el.getAttributes().item(j).getNodeName()).append('=').append('"').append(el.getAttributes().item(j).getNodeValue()).append('"').append(' ');
	    		}
	    		strBuilder.append("<").append(el.getNodeName()).append(" ").append(attributeBuffer).append(">");
	    	}
	    	final NodeList children = el.getChildNodes();
	    	final int length = children.getLength();
	    	for(int i = 0; i < length; i++){
	    		final Node child = children.item(i);
	    		strBuilder.append(toXmlString(child));
	        }
	    	if(el.getNodeType() != Node.DOCUMENT_NODE){
	    		strBuilder.append("</").append(el.getNodeName()).append(">");
	        }
	    }
	    return strBuilder.toString();
	}
    
    /**
     * Only text nodes directly under the node count, so "<count>12</count>" gives "12", while text
     * inside nested elements is skipped. A null node fails on getChildNodes.
     */
    public static String getText(final Node node){
    	final StringBuilder result = new StringBuilder();
    	final NodeList nodes = node.getChildNodes();
    	for (int i = 0; i < nodes.getLength(); i++){
    		final Node childNode = nodes.item(i);
    		if (childNode.getNodeType() == Node.TEXT_NODE){
    			result.append(childNode.getNodeValue());
        	}
    	}
    	return result.toString();
    }
}
