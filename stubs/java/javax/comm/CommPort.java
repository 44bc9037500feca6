// Stand-in of javax.comm.CommPort (Java Communications API), which can't be had here.
package javax.comm;

import java.io.IOException;
import java.io.OutputStream;

public abstract class CommPort {

    protected String name;

    public String getName() {
        return name;
    }

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract void close();
}
