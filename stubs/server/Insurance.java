package server;

class Insurance {
    static class Process {
    }
}
