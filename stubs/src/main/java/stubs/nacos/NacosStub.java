package stubs.nacos; public class NacosStub { public static void main(String[] a){} }
