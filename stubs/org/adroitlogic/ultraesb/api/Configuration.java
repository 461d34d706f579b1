// Stand-in for the ESB host's API: what a sequence's init is handed.
package org.adroitlogic.ultraesb.api;

public class Configuration {
}
