// Part of the backend stand-in: the groups of endpoints it answers.
package stubserver;

/**
 * A group of endpoints, registered on the server when it starts.
 */
public interface Endpoints {

    Endpoints[] ALL = {
            new Files(),
            new StartEndpoints(),
            new VehicleEndpoints(),
            new FuelEndpoints(),
            new OrderEndpoints(),
            new NotificationEndpoints(),
            new BookingEndpoints(),
            new PackageEndpoints(),
    };

    void register(StubServer server);
}
