// Stand-in for the Facebook ad network's internal impression data source: an interface that fills
// extra tracking parameters; nothing in this build implements it.
package datasource;

import java.util.Map;

public interface ImpressionDataProvider {
    void fillData(Map<String, String> params);
}
