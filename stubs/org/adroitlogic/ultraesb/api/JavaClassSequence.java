// Stand-in for the ESB host's API: a sequence written as a Java class.
package org.adroitlogic.ultraesb.api;

public interface JavaClassSequence {

    void execute(Message msg, Mediation mediation) throws Exception;

    void init(Configuration configuration);

    void destroy();
}
