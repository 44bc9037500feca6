/*
 * VDR session that tracks the topics given at construction and closes itself once the last one is
 * excluded, if isClosable allows it.
 */
package jp.co.obsarex.vdr.net;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.melco.wrc.net.Topic;

public class OneTimeSession extends VDRSession {


	private final List includeTopics;


	public OneTimeSession(Topic topic) {
		this(new Topic[]{topic});
	}


	public OneTimeSession(Topic[] topics) {
		// Copied into an ArrayList because the Arrays.asList view is fixed-size and cannot shrink.
		this.includeTopics = new ArrayList(Arrays.asList(topics));
	}


	// Closes the session once all of its topics have been excluded
	public void doExcludeTopic(Topic topic) {
		super.doExcludeTopic(topic);
		// Removes one equal occurrence; a topic not in the list changes nothing.
		this.includeTopics.remove(topic);
        if(this.includeTopics.isEmpty() && this.isClosable()){
            this.close();
        }
	}

}
