// Stand-in for an HTTP library's DNS interface (dns.HostResolver).
package dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface HostResolver {
    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
