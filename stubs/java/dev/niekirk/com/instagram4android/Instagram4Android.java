// Stand-in for the Instagram4Android client, which is not served: the app only names its type.
package dev.niekirk.com.instagram4android;

public class Instagram4Android {
}
